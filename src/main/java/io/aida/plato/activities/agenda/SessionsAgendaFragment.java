/*
 * Shows a session agenda as one tab per day, with a floating filter button that overlays a filter
 * panel. refresh loads the agenda, and when connected with a result that differs from the held one
 * it starts an asynchronous reload. That reload rebuilds the pager with a fresh day fragment per
 * date and refreshes the first tab. Filter choices arrive as FilterSelection events on the event
 * bus while the view exists. They replace the held track and location filters, switch the button
 * icon between plain and filled, and hide the panel. The held filters are serialised into the
 * panel's arguments each time it opens.
 */
package io.aida.plato.activities.agenda;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SessionService;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SessionsAgendaFragment extends BaseFragment {

    private SessionService sessionsProvider;
    private TabLayout tabLayout;
    private Agenda agenda;
    private FloatingActionButton filterButton;
    private View mask;
    private ImageView closeView;
    private FrameLayout filterView;
    private ViewPager viewPager;
    private String featureId;
    /**
     * Both filters start empty, so the button shows the plain icon until a selection arrives.
     */
    private LabelList tracksFilter = new LabelList();
    private LocationFilter locationsFilter = new LocationFilter();
    /**
     * Cleared and refilled in step with each new pager adapter.
     */
    private List<AgendaSessionsFragment> dayFragments = new ArrayList<AgendaSessionsFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature id must be in the arguments; it scopes the session service and is passed to
        // every day and filter fragment.
        featureId = getArguments().getString("feature_id");
        sessionsProvider = new SessionService(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        sessionsProvider.load(new Callback<Agenda>() {

            @Override
            public void onResult(boolean connected, Agenda agenda) {
                // Results while disconnected or once the fragment is inactive are dropped, and an
                // equal agenda skips the rebuild so the tabs are not recreated on every refresh.
                if (connected && isActive()) {
                    try {
                        if (!agenda.equals(SessionsAgendaFragment.this.agenda)) {
                            SessionsAgendaFragment.this.agenda = agenda;
                            loadPages();
                        }
                    } catch (IllegalStateException e) {
                        // Logged to Crashlytics instead of propagating out of the callback.
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEvent only runs while the views
        // it touches exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * The event bus calls this with each posted selection. Example: empty tracks and empty
     * locations give the plain icon, while a single chosen track gives the filled one.
     */
    public void onEvent(FilterSelection selection) {
        tracksFilter = selection.tracks;
        locationsFilter = selection.locations;
        if (selection.tracks.isEmpty() && selection.locations.isEmpty()) {
            filterButton.setIconDrawable(new BitmapDrawable(BitmapUtils.tintedBitmap(getActivity(), R.drawable.floating_filter, themeHelper.getFabIconColor())));
        } else {
            filterButton.setIconDrawable(new BitmapDrawable(BitmapUtils.tintedBitmap(getActivity(), R.drawable.floating_filter_filled, themeHelper.getFabIconColor())));
        }
        hideFilterViews();
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sessions_agenda;
    }

    @Override
    public void bindViews() {
        themeHelper.applyBackground(getView());
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        filterView = (FrameLayout) getView().findViewById(R.id.filter_view);
        closeView = (ImageView) getView().findViewById(R.id.close_view_pager);
        mask = getView().findViewById(R.id.mask);
    }

    @Override
    public void setupListeners() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterView();
            }

            private void showFilterView() {
                filterView.setVisibility(View.VISIBLE);
                filterView.bringToFront();
                closeView.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                // A new filter fragment replaces any earlier one in filter_view each time the
                // panel opens.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                BaseFragment fragment = createFilterFragment();
                transaction.replace(R.id.filter_view, fragment).commit();
                fragment.refresh();
                // Raised after the panel so the close icon sits above it.
                closeView.bringToFront();
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideFilterViews();
                    }
                });
            }


            private BaseFragment createFilterFragment() {
                AgendaFilterFragment fragment = new AgendaFilterFragment();
                // Example: each filter's toString is stored as a string under "tracks" and
                // "locations", and the whole object becomes one string argument named "filter".
                String filter = new JsonBuilder()
                        .put("tracks", tracksFilter.toString())
                        .put("locations", locationsFilter.toString())
                        .build().toString();

                Bundle args = new Bundle();
                args.putParcelable("level", level);
                args.putString("feature_id", featureId);
                args.putString("filter", filter);

                fragment.setArguments(args);

                return fragment;
            }
        });

    }


    /**
     * Only hides the panel; the filter fragment stays in its container until the next open
     * replaces it.
     */
    private void hideFilterViews() {
        filterView.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }


    private void loadPages() {
        // Unlike refresh, this stores whatever agenda arrives and rebuilds the pages without
        // comparing, so loadData always redraws the tabs.
        sessionsProvider.loadAsync(new ResultHandler<Agenda>(this) {
            @Override
            public void onResult(boolean connected, Agenda agenda) {
                try {
                    SessionsAgendaFragment.this.agenda = agenda;
                    populatePager(viewPager);
                    themeHelper.styleTabs(tabLayout);
                    finishLoading();
                } catch (IllegalStateException e) {

                }
            }
        });
    }


    @Override
    protected void loadData() {
        loadPages();
    }


    @Override
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    @Override
    public void applyTheme() {
        tabLayout.setBackgroundColor(themeHelper.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(themeHelper.getIndicatorColor());
        themeHelper.styleTabs(tabLayout);
        filterButton.setColorNormal(themeHelper.getFabColor());
        // Picks the icon by the same empty-filter rule as onEvent, so a re-theme keeps the filled
        // icon while a filter is active.
        if (tracksFilter.isEmpty() && locationsFilter.isEmpty()) {
            filterButton.setIconDrawable(new BitmapDrawable(BitmapUtils.tintedBitmap(getActivity(), R.drawable.floating_filter, themeHelper.getFabIconColor())));
        } else {
            filterButton.setIconDrawable(new BitmapDrawable(BitmapUtils.tintedBitmap(getActivity(), R.drawable.floating_filter_filled, themeHelper.getFabIconColor())));
        }
        closeView.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.close_filled, themeHelper.getIconColor()));
    }


    private void populatePager(ViewPager pager) {
        // The old adapter's fragments, tabs and views are cleared and the adapter is detached
        // first, so the previous days' fragments and tabs are not left beside the new ones.
        if (pager.getAdapter() != null) {
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            adapter.clearFragments();
            tabLayout.removeAllTabs();
            pager.removeAllViews();
            pager.setAdapter(null);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());


        List<Date> dates = agenda.getDates();

        dayFragments.clear();
        for (Date date : dates) {
            AgendaSessionsFragment fragment = new AgendaSessionsFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            args.putString("feature_id", featureId);
            // Each day fragment gets its date as a formatted key string, while its tab shows a
            // separately formatted label.
            args.putString("date", DateUtils.formatDateKey(date));
            fragment.setArguments(args);
            dayFragments.add(fragment);
            adapter.addFragment(fragment, DateUtils.formatTabLabel(date));
        }

        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        // Only the first tab is refreshed here; with no dates the pager stays empty and nothing is
        // refreshed.
        if (adapter.getCount() > 0) {
            final BaseFragment tabFragment = (BaseFragment) adapter.getFragments().get(0);
            tabFragment.refresh();
        }
    }

}
