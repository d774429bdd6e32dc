/*
 * Shows one hunt task as a page that GreatHuntFragment creates for each task. It keeps the feature
 * and task ids from its arguments and a floating button styled with the theme's button and tint
 * colors. refresh and setupFilter have empty bodies, and loadData finishes loading immediately, so
 * the page fetches nothing itself.
 */
package io.aida.plato.activities.hunt;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

public class HuntTaskFragment extends BaseFragment {

    private String featureId;
    private String taskId;

    private FloatingActionButton filterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both ids come from the arguments bundle that GreatHuntFragment.setupPager fills in.
        featureId = args.getString("feature_id");
        taskId = args.getString("hunt_task_id");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        // Found in bindViews, so bindViews must run before applyTheme, which uses this button.
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
    }

    @Override
    public void setupListeners() {
        setupFilter();
    }

    private void setupFilter() {

    }

    @Override
    public void applyTheme() {
        filterButton.setColorNormal(themeHelper.getButtonColor());
        // The modal_ok icon is tinted with the theme tint color and placed on a button filled with
        // the theme button color.
        filterButton.setIconDrawable(new BitmapDrawable(getResources(), BitmapUtils.getTintedBitmap(getActivity(), R.drawable.modal_ok, themeHelper.getTintColor())));
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here, so the loading state ends immediately.
        finishLoading();
    }

    @Override
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hunt_task;
    }
}
