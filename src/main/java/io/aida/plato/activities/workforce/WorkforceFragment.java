/*
 * Shows one tab per job state from the workforce job configuration, each tab being a
 * JobsListFragment. loadData loads the configuration asynchronously and builds the tabs. refresh
 * reloads the selected tab, then reloads the configuration and rebuilds all tabs only when it
 * changed. A rebuild fills a new pager adapter, clears the old fragments, tabs and views, attaches
 * the new adapter and loads only the first tab eagerly. Refresh events from the activity go
 * through refresh.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobState;
import io.aida.plato.model.JobStates;
import io.aida.plato.util.AppBarUtils;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import org.json.JSONObject;

public class WorkforceFragment extends BaseFragment {

    private TabLayout tabs;
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    private String featureId;
    private JobConfigurationRepository jobLoader;
    /**
     * Starts as an empty config so refresh's equals check has a non-null receiver before the first
     * load finishes.
     */
    private JobConfig workforce = new JobConfig(new JSONObject());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        featureId = b.getString("feature_id");
        jobLoader = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.workforce;
    }

    @Override
    public void refresh() {
        //refresh the currently selected tab
        int currentTabIndex = pager.getCurrentItem();
        // This local shadows the field and reads the pager's current adapter, which is null until
        // setupTabs first runs.
        TabPagerAdapter pagerAdapter = ((TabPagerAdapter) pager.getAdapter());
        if(pagerAdapter != null && pagerAdapter.hasFragments()) {
            pagerAdapter.getFragment(currentTabIndex).ensureLoaded();
        }

        // When the loaded config differs, loadTabs is called, which loads the config again through
        // loadAsync and rebuilds the tabs from that second result.
        jobLoader.load(new Callback<JobConfig>() {
            @Override
            public void onResult(boolean success, JobConfig jobConfig) {
                if(success && isActive() && !workforce.equals(jobConfig)) {
                    workforce = jobConfig;
                    loadTabs();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        theme.styleBackground(getView());
        tabs = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        AppBarUtils.setupAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void loadData() {
        loadTabs();
    }

    private void loadTabs() {
        // The success flag is not checked: whatever config arrives is stored and the tabs are
        // rebuilt. An IllegalStateException during the rebuild is logged to Crashlytics and
        // swallowed.
        jobLoader.loadAsync(new ResultHandler<JobConfig>(this) {
            @Override
            public void onResult(boolean success, JobConfig jobConfig) {
                try {
                    workforce = jobConfig;
                    setupTabs(pager);
                    finishLoading();
                } catch (IllegalStateException e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        tabs.setBackgroundColor(theme.getPrimaryColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabIndicatorColor());
    }

    private void setupTabs(ViewPager page) {
        // The new adapter is filled completely before the old one is detached below.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        JobStates states = workforce.getStates();
        for (JobState state : states) {
            JobsListFragment fragment = new JobsListFragment();
            Bundle b = new Bundle();
            b.putParcelable("level", level);
            b.putString("feature_id", featureId);
            // The state travels as its toString JSON; JobsListFragment parses it back with
            // JsonUtils.parseObject.
            b.putString("job_state", state.toString());
            fragment.setArguments(b);
            pagerAdapter.addFragment(fragment, state.getName());
        }

        // The old adapter's fragments, the tabs, the adapter itself and the pager's child views
        // are all cleared before the new adapter is attached.
        if(page.getAdapter() != null) {
            ((TabPagerAdapter) page.getAdapter()).clearFragments();
            tabs.removeAllTabs();
            page.setAdapter(null);
            page.removeAllViews();
        }

        // With exactly one state the tab strip is hidden, with more it is shown, and with none its
        // visibility is left as it was.
        if (states.size() == 1) {
            tabs.setVisibility(View.GONE);
        } else if (states.size() > 1) {
            tabs.setVisibility(View.VISIBLE);
        }

        page.setAdapter(pagerAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(page);
        theme.styleTabs(tabs);

        // Only the first tab is loaded here; refresh loads whichever tab is selected when it runs.
        if(pagerAdapter.getFragments().size() > 0) {
            ((BaseFragment) pagerAdapter.getFragments().get(0)).ensureLoaded();
        }

    }

    /**
     * Each activity refresh event triggers a full refresh.
     */
    @Override
    public void onRefreshEvent(ActivityEvent e) {
        refresh();
    }
}
