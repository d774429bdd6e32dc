/*
 * Loads a list of timeline entries and shows it in a RecyclerView with sticky headers, building a
 * new adapter on each load with the current category and location filters. There are two sources.
 * CalendarService is used in my-calendar mode or when no feature id was passed. Otherwise an
 * EventCalendarService for the feature is used, and it falls back to its cache on failure. The
 * filter button opens EventFilterFragment in an overlay made of filter_view, mask and a close
 * icon. A FilterChangedEvent from EventBus replaces the stored filters, updates the adapter and
 * icon, and closes that overlay.
 */
package io.aida.plato.activities.event_calendars;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.data.CalendarService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.EventCalendarService;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.SessionList;
import io.aida.plato.model.TimelineEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

/**
 * Events of one calendar feature under date headers, with a category and location filter; in
 * my-calendar mode the signed-in user's calendar (CalendarService), and compact rows in compressed
 * mode.
 */
public class EventCalendarListFragment extends BaseFragment {

    /**
     * Read once from the arguments; with no feature_id the loader stays null and the fragment
     * behaves as in my-calendar mode.
     */
    private String featureId;
    private boolean myCalendarMode;
    private boolean compressedMode;
    private EventCalendarService loader;
    private RecyclerView list;
    private TextView emptyView;
    private FloatingActionButton filterButton;
    private View mask;
    private View filterView;
    private ImageView closeView;
    private EventCalendarAdapter adapter;
    private StickyHeaderDecoration decoration;
    /**
     * These start empty rather than null, so the filter icon, the adapter and the filter JSON all
     * work before any filter is chosen.
     */
    private LocationFilter locations = new LocationFilter();
    private CategoryList categories = new CategoryList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        myCalendarMode = args.getBoolean("my_calendar_mode");
        compressedMode = args.getBoolean("compressed_mode");
        // Without a feature id no loader is built; loadData and showEvents both test for that
        // null.
        if (featureId != null) {
            loader = new EventCalendarService(getActivity(), featureId, level);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view's lifetime and is paired with unregister in onDestroyView,
        // so no event is delivered after the views are destroyed.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEvent(FilterChangedEvent event) {
        // A filter change that arrives before the first load finishes is dropped, not stored,
        // because there is no adapter to apply it to yet.
        if (adapter == null) return;
        categories = event.categories;
        locations = event.locations;
        adapter.updateFilters(locations, categories);
        showFilterIcon();
        // Applying a filter also closes the overlay opened by the filter button.
        hideFilterViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_calendar_list;
    }

    @Override
    public void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        mask = getView().findViewById(R.id.mask);
        filterView = getView().findViewById(R.id.filter_view);
        closeView = (ImageView) getView().findViewById(R.id.close_view_pager);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void setupListeners() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventFilterFragment fragment = new EventFilterFragment();
                Bundle args = new Bundle();
                args.putParcelable("level", level);
                args.putString("feature_id", featureId);
                // The current filters go to the filter fragment as one JSON string with keys
                // eventCategories and locations, each holding the list's toString form.
                args.putString("filter", new JsonBuilder()
                        .put("eventCategories", categories.toString())
                        .put("locations", locations.toString())
                        .build().toString());
                fragment.setArguments(args);
                // replace swaps out any filter fragment left in the container from an earlier
                // opening, since hideFilterViews only hides it.
                getChildFragmentManager().beginTransaction().replace(R.id.filter_view, fragment).commit();
                filterView.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                // Brought to the front so the close icon stays drawn above the filter fragment and
                // the mask.
                closeView.bringToFront();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterViews();
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyBackground(getView());
        theme.applyTextColor(Arrays.asList(emptyView));
        emptyView.setText(translator.get("event_calendar.message.no_events"));
        filterButton.setColorNormal(theme.getFabColor());
        showFilterIcon();
        closeView.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.close_filled, theme.getIconColor()));
    }

    @Override
    protected void loadData() {
        // On this path the success flag is ignored; a null result becomes an empty list in
        // showEvents.
        if (myCalendarMode || loader == null) {
            new CalendarService(getActivity(), level).fetchEvents(new Callback<TimelineEntryList>() {
                @Override
                public void onResult(boolean success, TimelineEntryList result) {
                    if (isActive()) showEvents(result);
                }
            });
            return;
        }
        loader.load(new Callback<SessionList>() {
            @Override
            public void onResult(boolean success, SessionList result) {
                if (!isActive()) return;
                if (!success) {
                    // Offline: what was stored last time is shown.
                    ToastHelper.showToast(getActivity(), translator.get("event_calendar.message.error"));
                    result = loader.getCached();
                }
                showEvents(result);
            }
        });
    }

    /**
     * Takes the results of both sources, so a SessionList is a TimelineEntryList. Each call builds
     * a fresh adapter and header decoration from the filters held at that moment.
     */
    private void showEvents(TimelineEntryList events) {
        if (events == null) events = new TimelineEntryList();
        // The old decoration belongs to the previous adapter; without removing it, each reload
        // would add another set of sticky headers.
        list.removeItemDecoration(decoration);
        adapter = new EventCalendarAdapter(getActivity(), events, level, featureId, locations, categories, compressedMode);
        decoration = new StickyHeaderDecoration(adapter);
        list.setAdapter(wrapAdapter(adapter));
        list.addItemDecoration(decoration);
        emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        // The filter button shows only for a feature's own calendar that has at least one event;
        // my-calendar mode hides it even when there are events.
        filterButton.setVisibility(myCalendarMode || loader == null || events.isEmpty() ? View.GONE : View.VISIBLE);
        finishLoading();
    }

    private void showFilterIcon() {
        // An outline icon when both filters are empty and a filled icon when either holds
        // anything, tinted with the theme's FAB icon colour.
        int icon = categories.isEmpty() && locations.isEmpty() ? R.drawable.floating_filter : R.drawable.floating_filter_filled;
        filterButton.setIconDrawable(new BitmapDrawable(getResources(), BitmapUtils.tintedBitmap(getActivity(), icon, theme.getFabIconColor())));
    }

    private void hideFilterViews() {
        // Hides the overlay only; the filter fragment stays in filter_view until the next opening
        // replaces it.
        filterView.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }
}
