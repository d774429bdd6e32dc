package io.aida.plato.activities.surveys;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.activities.common.FeatureListFragment;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Survey;
import io.aida.plato.model.SurveyList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * A feature's polls, quizzes or assessments, from the cache and then the server; a row says
 * whether the user answered it and opens it.
 */
public abstract class QuestionSetListFragment<T extends SurveyList> extends FeatureListFragment {

    /**
     * This is redeclared abstract so each subclass supplies the fetcher of its own list type.
     */
    @Override
    protected abstract ContentFetcher<T> createLoader();

    /** "poll", "quiz" or "assessment": the prefix of the text keys. */
    protected abstract String kind();

    /** The user's stored answers to a set, or null. */
    protected abstract AnswerSheet stored(String setId);

    @Override
    protected RecyclerView.ViewHolder createRow(ViewGroup parent) {
        // The holder gets no SurveyResultService, so these rows must be filled through show, never
        // bind.
        return new SurveyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.surveys_item, parent, false),
                getActivity(), level, featureId, null, theme, translator);
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder holder, Object item) {
        // The row's status follows the same rule as the form: "" when not stored, "Not sent" when
        // dirty, else answered.
        Survey set = (Survey) item;
        ((SurveyViewHolder) holder).show(set, QuestionSetFragment.state(stored(set.getId()), kind(), translator));
    }
}
