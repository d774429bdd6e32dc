/*
 * Builds and binds survey rows for a RecyclerView on top of BaseItemAdapter, which receives the
 * SurveyList, the load listener and the list container. The constructor creates one theme helper,
 * one result service and one string table. Every view holder it creates shares these, plus the
 * level and feature id. Binding casts the item at a position to Survey and hands it to the holder.
 */
package io.aida.plato.activities.surveys;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.list.AdapterListener;
import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.data.SurveyResultService;
import io.aida.plato.model.Survey;
import io.aida.plato.model.SurveyList;
import io.aida.plato.app.R;

/**
 * Adapter for survey list.
 */
public class SurveyAdapter extends BaseItemAdapter {

    private final ThemeHelper theme;
    /**
     * Survey result service scoped to this adapter's feature id and passed to every view holder.
     */
    private final SurveyResultService loader;
    private final String featureId;
    protected LocalizedStrings strings;
    private Level level;
    private Context context;
    private final LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSurveyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createSurveyViewHolder, so this cast holds. The item list must
        // contain only Survey objects for the cast in bindSurvey to hold.
        bindSurvey((SurveyViewHolder) holder, position);
    }

    public SurveyAdapter(Context context, SurveyList resource, AdapterListener loadListener, View listContainer,
                         Level level, String featureId) {
        super(resource, loadListener, listContainer);
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, level);
        this.loader = new SurveyResultService(context, featureId, level);
        this.strings = new LocalizedStrings(context, level);
    }

    public SurveyViewHolder createSurveyViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new SurveyViewHolder(inflater.inflate(R.layout.surveys_item, parent, false),
                context, level, featureId, loader, theme, strings);

    }

    public void bindSurvey(SurveyViewHolder viewHolder, int position) {
        viewHolder.bind((Survey) getItems().get(position));
    }
}
