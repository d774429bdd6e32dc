/*
 * Supplies the presentation-specific parts of a list screen: the loader that fetches the entries,
 * the row view, and how each row is filled in. Each row shows the entry's title and description,
 * plus a status label that is looked up per row in the finish and schedule repositories. Tapping a
 * row opens that entry through the feature intent, built from the inherited level and featureId
 * and the entry's id.
 */
package io.aida.plato.activities.presentations;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.FeatureListFragment;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.PresentationRepository;
import io.aida.plato.data.PresentationScheduleRepository;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.LoginGuard;

/**
 * The Presentations tab: the feature's presentations, from the cache first and then from the
 * server; a row says whether the user finished or scheduled it and opens it. The LearningModule
 * tab lists its lessons the same way.
 */
public class PresentationListFragment extends FeatureListFragment {

    @Override
    protected ContentFetcher<? extends List<?>> createLoader() {
        // The loader is scoped by the inherited featureId and level, so the list only holds
        // entries of this feature at this level.
        return new PresentationRepository(getActivity(), featureId, level);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches row views itself; the
        // parent is passed only so the row gets its layout params.
        return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.presentation_item, parent, false));
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder holder, Object item) {
        final FeatureEntry presentation = (FeatureEntry) item;
        View row = holder.itemView;
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView description = (TextView) row.findViewById(R.id.description);
        TextView status = (TextView) row.findViewById(R.id.status);
        theme.styleCard(row.findViewById(R.id.card), Arrays.asList(title, description));

        title.setText(presentation.getTitle());
        description.setText(presentation.getDescription());
        // An empty description is set to GONE rather than INVISIBLE, so the row collapses with no
        // blank gap under the title.
        description.setVisibility(presentation.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        // An empty state string means there is nothing to report, and the status view is then
        // hidden the same way.
        String state = state(presentation);
        status.setText(state);
        status.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is set again on every bind because holders are recycled; the final
        // presentation ties each tap to the entry currently bound.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeatureFragmentFactory.buildFeatureIntent(getActivity(), level, featureId, presentation.getId()));
            }
        });
    }

    /**
     * A finished presentation says so; otherwise one in the user's calendar says that. Only a
     * logged-in user has either.
     */
    protected String state(FeatureEntry presentation) {
        // Logged-out users always get an empty state, so their rows show no status label at all.
        if (LoginGuard.isLoggedIn(getActivity())) {
            // Finished is checked before scheduled, so an entry that is both shows only
            // "finished". New repositories are created on each bind, which means two lookups for
            // every row shown.
            if (new PresentationFinishRepository(getActivity(), featureId, level).findById(presentation.getId()) != null) {
                return translator.get("presentation.labels.finished");
            } else if (new PresentationScheduleRepository(getActivity(), featureId, level).findById(presentation.getId()) != null) {
                return translator.get("presentation.labels.scheduled");
            }
        }
        return "";
    }
}
