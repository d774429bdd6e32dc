/*
 * Shows the sub-features of one feature group in a three-column grid. onCreate takes the "level"
 * parcelable and the "feature_group" JSON string from the arguments and parses the string into a
 * Feature. loadData hands that feature's sub-features and level to a FeatureAdapter, attaches it
 * to the list bound in bindViews, and ends loading.
 */
package io.aida.plato.activities.featuregroups;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Feature;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

public class FeatureGroupsFragment extends BaseFragment {

    private Level groupLevel;
    private Feature featureGroup;
    private FeatureAdapter adapter;
    private RecyclerView recyclerView;

    public FeatureGroupsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // This group's own level is kept apart from the inherited one; the adapter themes and
        // launches sub-features with it.
        groupLevel = args.getParcelable("level");
        // Arguments must include "feature_group" as JSON text; it is parsed here once, so the
        // grid's content is fixed for the fragment's life.
        featureGroup = new Feature(JsonUtils.parseObject(args.getString("feature_group")));
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_groups_grid;
    }

    @Override
    protected void loadData() {
        // The content is fixed at creation, so the grid is built once with no asynchronous load
        // before finishLoading.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // Passes groupLevel, not the inherited level, so cells and the features they launch follow
        // the group's level.
        adapter = new FeatureAdapter(getActivity(), groupLevel,  featureGroup.getSubFeatures());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapAdapter(adapter));
        finishLoading();
    }
}
