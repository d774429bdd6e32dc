/*
 * Shows a hunt's tasks as tabs, with one HuntTaskFragment page per task. refresh loads the hunt
 * from the repository. When the loaded hunt differs from the one held, or none is held, and the
 * fragment is active, fetchHunt loads it again through loadAsync, rebuilds the pager and calls
 * finishLoading. bindViews must have found the tabs and pager before setupPager or applyTheme use
 * them. Refresh events go through refresh, and loadData does nothing, so loading finishes only in
 * fetchHunt.
 */
package io.aida.plato.activities.hunt;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.GreatHuntRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.GreatHunt;
import io.aida.plato.model.HuntTask;
import io.aida.plato.model.HuntTaskList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.ArrayList;
import java.util.List;

public class GreatHuntFragment extends BaseFragment {

    private GreatHuntRepository provider;
    /**
     * Holds the last loaded hunt. refresh compares new results to it with equals to avoid
     * rebuilding unchanged pages.
     */
    private GreatHunt hunt;
    private String featureId;

    private TabLayout tabs;
    private ViewPager pager;

    /**
     * Cleared and refilled in tab order whenever the pager is rebuilt.
     */
    private List<HuntTaskFragment> taskFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature_id argument must be present; it is used for the repository and passed to
        // every task page.
        featureId = getArguments().getString("feature_id");
        provider = new GreatHuntRepository(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        provider.load(new Callback<GreatHunt>() {
            @Override
            public void onResult(boolean success, final GreatHunt hunt) {
                if (success) {
                    // Rebuild the pages only when the hunt has changed
                    if (isActive() && (GreatHuntFragment.this.hunt == null || !GreatHuntFragment.this.hunt.equals(hunt))) {
                        GreatHuntFragment.this.hunt = hunt;
                        fetchHunt();
                    }
                }
            }
        });
    }

    @Override
    public void bindViews() {
        themeHelper.styleLayout(getView());

        tabs = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);

    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void loadData() {

    }


    private void fetchHunt() {
        provider.loadAsync(new ResultHandler<GreatHunt>(this) {
            @Override
            public void onResult(boolean success, GreatHunt hunt) {
                // The hunt is replaced whatever success reports. When it has no pages the pager is
                // left as it was, but finishLoading is still called.
                GreatHuntFragment.this.hunt = hunt;
                if (GreatHuntFragment.this.hunt.getPages() != null) {
                    setupPager(pager);
                }
                finishLoading();
            }
        });
    }

    @Override
    public void applyTheme() {
        tabs.setBackgroundColor(themeHelper.getBackgroundColor());
        tabs.setSelectedTabIndicatorColor(themeHelper.getIndicatorColor());
        themeHelper.styleTabLayout(tabs);
    }

    private void setupPager(ViewPager pager) {

        // Drop the previous tabs and fragments before building new ones
        if (pager.getAdapter() != null) {
            TabPagerAdapter oldAdapter = (TabPagerAdapter) pager.getAdapter();
            oldAdapter.clearFragments();
            tabs.removeAllTabs();
            pager.removeAllViews();
            pager.setAdapter(null);
        }

        // The child fragment manager is used because the task pages are nested inside this
        // fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        HuntTaskList tasks = hunt.getPages().getTasks();
        taskFragments.clear();
        for (HuntTask task : tasks) {
            HuntTaskFragment taskFragment = new HuntTaskFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            args.putString("feature_id", featureId);
            args.putString("hunt_task_id", task.getId());
            taskFragment.setArguments(args);

            taskFragments.add(taskFragment);
            // The tab title is "Task - " followed by the task number, e.g. task number 3 gives
            // "Task - 3". The %d format requires getNumber to return an integer type.
            adapter.addFragment(taskFragment, String.format("Task - %d", task.getNumber()));
        }

        pager.setAdapter(adapter);
        // The tabs are recreated from the adapter's page titles, in the same order as
        // taskFragments.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.great_hunt;
    }
}
