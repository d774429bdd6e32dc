/*
 * Profile card that lists upcoming calendar events and has a button that opens the full calendar
 * modal. loadData fetches events from CalendarService. In the callback, if the fragment is still
 * active, it keeps the entries after today, rebuilds a compressed EventCalendarAdapter with sticky
 * headers and scrolls to today's first event, or shows a no-upcoming label when the filtered list
 * is null. finishLoading runs only from that callback, and only while the fragment is active.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.event_calendars.EventCalendarAdapter;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.CalendarService;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.TimelineEntryList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.recycler.RecyclerStyler;

import java.util.Arrays;
import java.util.Date;

public class MyCalendarFragment extends BaseFragment {


    private EventCalendarAdapter calendarAdapter;
    private RecyclerView eventList;
    private LinearLayoutManager layoutManager;
    private CalendarService calendarService;
    /**
     * Taken when the fragment is created, so a fragment kept past midnight still filters by the
     * earlier day.
     */
    private Date today = new Date();
    private LinearLayout calendarCard;
    private TextView upcomingLabel;
    private Button seeAllButton;
    /**
     * Empty location and category filters are passed to every adapter this fragment builds.
     */
    private LocationFilter locationFilter = new LocationFilter();
    private CategoryList categoryFilter = new CategoryList();
    /**
     * Always true here, so the card always builds its adapter in compressed mode.
     */
    private boolean compressed = true;
    private StickyHeaderDecoration listDecoration;
    private LocalizedStrings labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarService = new CalendarService(getActivity(), level);
        labels = new LocalizedStrings(getActivity(), level);
    }

    @Override
    public void bindViews() {
        seeAllButton = (Button) getView().findViewById(R.id.see_all);
        eventList = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerStyler.style(eventList);
        upcomingLabel = (TextView) getView().findViewById(R.id.upcoming);
        calendarCard = (LinearLayout) getView().findViewById(R.id.my_calendar_card);
    }

    @Override
    public void setupListeners() {
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full calendar with my_calendar_mode and compressed_mode set to true;
                // MyCalendarModalActivity passes both on to EventCalendarListFragment.
                Intent intent = new Intent(getActivity(), MyCalendarModalActivity.class);
                IntentBuilder builder = new IntentBuilder(intent);
                builder.put("level", level)
                        .put("my_calendar_mode", true)
                        .put("compressed_mode", true).apply();
                startActivity(intent);
            }
        });
    }

    private void loadUpcomingEvents() {
        // Set before the fetch; replaced by the no-upcoming text only when the filtered list comes
        // back null.
        upcomingLabel.setText(labels.get("upcoming.action"));
        calendarService.fetchEvents(new Callback<TimelineEntryList>() {
            @Override
            public void onResult(boolean ok, TimelineEntryList result) {
                // Returning here also skips finishLoading, so nothing touches views of a fragment
                // that is gone.
                if (!isActive()) return;
                TimelineEntryList items = result.getItemsAfterDay(today);
                // Only a null list counts as no upcoming events; a non-null list, even an empty
                // one, takes the list branch.
                if (items == null) {
                    upcomingLabel.setText(labels.get("my_calendar.label.no_upcoming_event"));
                    eventList.setVisibility(View.GONE);
                } else {
                    eventList.setVisibility(View.VISIBLE);
                    layoutManager = new LinearLayoutManager(getActivity());
                    // The old decoration is removed before a new one is added, so repeated loads
                    // do not stack sticky headers.
                    eventList.removeItemDecoration(listDecoration);
                    eventList.removeAllViews();
                    calendarAdapter = new EventCalendarAdapter(getActivity(), items, level, null,
                            locationFilter, categoryFilter, compressed);
                    eventList.setLayoutManager(layoutManager);
                    eventList.setHasFixedSize(true);

                    eventList.setAdapter(wrapAdapter(calendarAdapter));
                    // The decoration is built from the new adapter, so the headers match the items
                    // just set.
                    listDecoration = new StickyHeaderDecoration(calendarAdapter);
                    eventList.addItemDecoration(listDecoration);
                    if (calendarAdapter != null) {
                        calendarAdapter.notifyDataSetChanged();
                    }
                    // Example: if items hold five entries and today's first event sits at index 2,
                    // the list scrolls to position 2; with no event today the list stays at the
                    // top.
                    TimelineEntryList todayEvents = items.filterByDay(today);
                    if (todayEvents.size() > 0) {
                        int index = items.indexOf(todayEvents.get(0));
                        eventList.scrollToPosition(index);
                    }
                }
                // Reached on both the empty and the filled branch.
                finishLoading();
            }
        });

    }

    @Override
    public void applyTheme() {
        theme.applyTextStyle(calendarCard, Arrays.asList(upcomingLabel));
        theme.applyButtonStyle(Arrays.asList(seeAllButton));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_calender_view_pager;
    }

    @Override
    protected void loadData() {
        loadUpcomingEvents();
    }
}
