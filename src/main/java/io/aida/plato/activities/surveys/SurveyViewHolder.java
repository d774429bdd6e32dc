/*
 * A list row for a question set that shows its title, description and answered state, and opens
 * the set when tapped. show fills the texts and sets the click listener from a state text it is
 * given. bind works that text out from the loader's stored survey result with the "survey" keys.
 * bind needs a non-null loader, which is the only place the loader is used.
 */
package io.aida.plato.activities.surveys;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.data.SurveyResultService;
import io.aida.plato.model.Survey;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * A row of a survey, poll, quiz or assessment list: title, description and whether it was answered;
 * a tap opens it.
 */
public class SurveyViewHolder extends BaseViewHolder {
    private final TextView title, description, status;
    private final Context context;
    private final Level level;
    private final String featureId;
    /**
     * This may be null when the caller computes the state itself and calls show directly; only
     * bind reads it.
     */
    private final SurveyResultService loader;
    private final ThemeHelper theme;
    private final LocalizedStrings strings;

    public SurveyViewHolder(View view, Context context, Level level, String featureId, SurveyResultService loader,
                            ThemeHelper theme, LocalizedStrings strings) {
        super(view);
        this.context = context;
        this.level = level;
        this.featureId = featureId;
        this.loader = loader;
        this.theme = theme;
        this.strings = strings;
        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);
        status = (TextView) view.findViewById(R.id.status);
        // The card is styled once, when the holder is created, rather than on every bind.
        bindViews();
    }

    @Override
    public void bindViews() {
        theme.styleCard(itemView.findViewById(R.id.card), Arrays.asList(title, description));
    }

    public void bind(Survey survey) {
        // The state uses the "survey" keys, so bind suits survey rows only.
        show(survey, QuestionSetFragment.state(loader.getOrCreateSurveyResult(survey.getId()), "survey", strings));
    }

    public void show(final Survey set, String state) {
        title.setText(set.getTitle());
        description.setText(set.getDescription());
        description.setVisibility(set.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        status.setText(state);
        // An empty state, for answers never stored, hides the status line.
        status.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is replaced on every show, so a recycled row opens the set it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(FeatureFragmentFactory.buildFeatureIntent(context, level, featureId, set.getId()));
            }
        });
    }
}
