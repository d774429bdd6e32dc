/*
 * Robolectric tests for the event calendar: the list tab with its date headers and filter panel, a
 * single event with its RSVP, offline and missing-event fallbacks, login gating of RSVPs, and the
 * personal calendar. Screens are opened through openTab or launched intents and checked by waiting
 * for their texts to appear. The filter panel is an EventFilterFragment in the list's child
 * fragment manager. titles reads only full event cards, so date headers never count as events. Two
 * tests point AppConfig.baseUrl at an unreachable loopback address partway through to force
 * network failures after the first loads succeed.
 */
package io.aida.plato.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.arasthel.asyncjob.AsyncJob;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.event_calendars.EventCalendarFragment;
import io.aida.plato.activities.event_calendars.EventCalendarListFragment;
import io.aida.plato.activities.event_calendars.EventFilterFragment;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.profile.MyCalendarModalActivity;
import io.aida.plato.data.RsvpStore;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;

/** The event calendar tab, its filter, one event with its RSVP, and my calendar. */
public class EventCalendarTest extends AppTestBase {

    /**
     * Loopback address used as a server that cannot be reached.
     */
    static final String DEAD_SERVER = "http://127.0.0.1:9";

    @Test
    public void calendarListedUnderDateHeadersAndFiltered() {
        loginAs("alice@example.com", "alice123");
        EventCalendarListFragment list = (EventCalendarListFragment) openTab("EventCalendar");
        waitFor(() -> texts(list.getView()).contains("Harbour walk"));
        List<String> shown = texts(list.getView());
        // Date headers use day(n) in "dd MMM" form, and category tags show with a leading '#'.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(day(1), "Welcome drinks", "#Social", "Main Hall",
                day(2), "Hackathon", "#Workshop", day(3), "Harbour walk")));
        // Each event sits between its own day header and the next day's header.
        assertTrue(shown.indexOf(day(1)) < shown.indexOf("Welcome drinks") && shown.indexOf("Welcome drinks") < shown.indexOf(day(2)));

        // Apply tapped while the panel's data is still loading (background jobs held) keeps the filters as they were
        CountDownLatch held = new CountDownLatch(1);
        // The job blocks until held is counted down after Apply is tapped. An interruption fails
        // the test rather than letting the job return early.
        new AsyncJob.AsyncJobBuilder<Void>().doInBackground(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return null;
        }).create().start();
        list.getView().findViewById(R.id.filter_btn).performClick();
        idle();
        ((EventFilterFragment) list.getChildFragmentManager().findFragmentById(R.id.filter_view)).getView().findViewById(R.id.apply).performClick();
        // The latch is released only after Apply, and idle then lets the held work finish.
        held.countDown();
        idle();
        assertEquals(View.GONE, list.getView().findViewById(R.id.filter_view).getVisibility());
        // All three events remain, so tapping Apply too early changed no filter.
        assertEquals(Arrays.asList("Welcome drinks", "Hackathon", "Harbour walk"), titles(list));

        // the filter panel: choose a category, apply
        EventFilterFragment filter = openFilter(list);
        assertTrue(texts(filter.getView()).containsAll(Arrays.asList("Social", "Workshop", "Main Hall", "Room B", "Harbour Gate")));
        // click climbs from the label to the row that listens, here the category's row.
        click(filter.getView(), "Workshop");
        filter.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(View.GONE, list.getView().findViewById(R.id.filter_view).getVisibility());
        // Only the Workshop event is left.
        assertEquals(Arrays.asList("Hackathon"), titles(list));

        // opened again it keeps the choice; clear and apply shows everything
        filter = openFilter(list);
        // Reopened, the panel still marks Workshop's row as selected.
        assertEquals(View.VISIBLE, row(filter.getView(), "Workshop").findViewById(R.id.selected).getVisibility());
        // The panel's own filter_btn clears the choices, as the full list after Apply shows.
        filter.getView().findViewById(R.id.filter_btn).performClick();
        filter.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(Arrays.asList("Welcome drinks", "Hackathon", "Harbour walk"), titles(list));

        // a location of the panel, then a category tag of a card adds to it
        filter = openFilter(list);
        // Two locations are chosen, and events at either location are listed.
        click(filter.getView(), "Harbour Gate");
        click(filter.getView(), "Main Hall");
        filter.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(Arrays.asList("Welcome drinks", "Harbour walk"), titles(list));
        // Tapping a card's category tag adds that category to the panel's filters.
        click(list.getView(), "#Social");
        idle();
        assertEquals(Arrays.asList("Welcome drinks", "Harbour walk"), titles(list));
        // The day 2 header disappears along with its only event.
        assertFalse(texts(list.getView()).contains(day(2)));
    }

    @Test
    public void eventOpenedFromTheListAndRsvpSentThenInMyCalendar() {
        loginAs("alice@example.com", "alice123");
        EventCalendarListFragment list = (EventCalendarListFragment) openTab("EventCalendar");
        waitFor(() -> texts(list.getView()).contains("Hackathon"));
        click(list.getView(), "Hackathon");
        // Tapping a card starts the feature item activity with that event's id as item_id.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeatureItemModalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("e2", opened.getStringExtra("item_id"));
        EventCalendarFragment event = (EventCalendarFragment) fragmentOf(launch(opened));
        waitFor(() -> texts(event.getView()).contains("Build something in six hours."));
        assertTrue(texts(event.getView()).containsAll(Arrays.asList("Hackathon", "#Workshop", "Room B")));

        Button attend = (Button) event.getView().findViewById(R.id.rsvp_yes);
        attend.performClick();
        waitFor(() -> server.kept("rsvps").size() == 1);
        String kept = server.kept("rsvps").get(0);
        assertTrue(kept, kept.contains("\"event_id\":\"e2\"") && kept.contains("\"status\":\"yes\""));
        // On success the button is disabled and relabelled with the localized confirmed text.
        waitFor(() -> !attend.isEnabled() && attend.getText().toString().equals(label("event_calendar.labels.rsvp_confirmed")));

        // the walk, which ends days later, too
        EventCalendarFragment walk = (EventCalendarFragment) fragmentOf(launch(itemIntent("e3")));
        // The walk event gets an RSVP of its own here, so both events appear in my calendar below.
        waitFor(() -> texts(walk.getView()).contains("Harbour walk"));
        walk.getView().findViewById(R.id.rsvp_yes).performClick();
        waitFor(() -> !walk.getView().findViewById(R.id.rsvp_yes).isEnabled());

        // the card now carries the RSVP badge, and the events are in my calendar, compact, the walk with its end date
        EventCalendarListFragment again = (EventCalendarListFragment) openTab("EventCalendar");
        // A freshly opened tab shows the RSVP badge on the cards.
        waitFor(() -> texts(again.getView()).contains(label("event_calendar.labels.rsvp_confirmed")));
        Intent mine = new Intent(context, MyCalendarModalActivity.class);
        // These extras select the personal list in its compact form.
        new IntentBuilder(mine).put("level", level()).put("my_calendar_mode", true).put("compressed_mode", true).build();
        EventCalendarListFragment calendar = (EventCalendarListFragment) fragmentOf(launch(mine));
        waitFor(() -> texts(calendar.getView()).contains("Hackathon"));
        List<String> shown = texts(calendar.getView());
        // The walk ends four days from today at 11:00 AM. Its end therefore shows as "MMM d, 11:00
        // AM", while the Hackathon, ending the same day, shows only times.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 4);
        // Each compact entry reads header, start, end, title and location, and only events with an
        // RSVP appear.
        assertEquals(Arrays.asList(day(2), "12:00 PM", "6:00 PM", "Hackathon", "Room B",
                day(3), "9:00 AM", new SimpleDateFormat("MMM d").format(end.getTime()) + ", 11:00 AM", "Harbour walk", "Harbour Gate"), shown);
        // My calendar has no filter button.
        assertEquals(View.GONE, calendar.getView().findViewById(R.id.filter_btn).getVisibility());
    }

    @Test
    public void offlineListShowsStoredEventsAndUnknownEventShowsError() {
        loginAs("alice@example.com", "alice123");
        // A first successful load, so that the offline load below has events stored.
        EventCalendarListFragment first = (EventCalendarListFragment) openTab("EventCalendar");
        waitFor(() -> texts(first.getView()).contains("Harbour walk"));

        // With the server unreachable, the list still shows the stored events and also toasts the
        // localized error.
        AppConfig.baseUrl = DEAD_SERVER;
        EventCalendarListFragment offline = (EventCalendarListFragment) openTab("EventCalendar");
        waitFor(() -> texts(offline.getView()).contains("Harbour walk"));
        assertEquals(label("event_calendar.message.error"), ShadowToast.getTextOfLatestToast());

        // An unknown item id shows the error view and hides the content container.
        EventCalendarFragment missing = (EventCalendarFragment) fragmentOf(launch(itemIntent("nope")));
        waitFor(() -> missing.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.getView().findViewById(R.id.container).getVisibility());
    }

    @Test
    public void rsvpNeedsLoginAndAFailedRsvpStoresNothing() {
        // Logged out, an RSVP tap opens the login screen and sends nothing.
        config();
        EventCalendarFragment guest = (EventCalendarFragment) fragmentOf(launch(itemIntent("e1")));
        waitFor(() -> texts(guest.getView()).contains("Welcome drinks"));
        guest.getView().findViewById(R.id.rsvp_yes).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The login screen is recognised by the ".login." segment in its class name.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains(".login."));
        assertTrue(server.kept("rsvps").isEmpty());

        loginAs("alice@example.com", "alice123");
        EventCalendarFragment event = (EventCalendarFragment) fragmentOf(launch(itemIntent("e1")));
        waitFor(() -> texts(event.getView()).contains("Welcome drinks"));
        // The address is switched after the event has loaded, so only the RSVP request fails.
        AppConfig.baseUrl = DEAD_SERVER;
        Button attend = (Button) event.getView().findViewById(R.id.rsvp_yes);
        attend.performClick();
        waitFor(() -> label("event_calendar.message.rsvp_error").equals(ShadowToast.getTextOfLatestToast()));
        // After a failed RSVP the button stays usable and nothing is stored for the event.
        assertTrue(attend.isEnabled());
        assertNull(new RsvpStore(context, "calendar", level()).getRsvp("e1"));
    }

    // ---- helpers

    private Intent itemIntent(String itemId) {
        // Builds the intent that opens one item of the EventCalendar feature.
        return io.aida.plato.components.fragments.FeatureFragmentFactory.buildFeatureIntent(context, level(), feature("EventCalendar").getId(), itemId);
    }

    private EventFilterFragment openFilter(EventCalendarListFragment list) {
        list.getView().findViewById(R.id.filter_btn).performClick();
        idle();
        // The panel lives in the list's child fragment manager under the filter_view container.
        EventFilterFragment filter = (EventFilterFragment) list.getChildFragmentManager().findFragmentById(R.id.filter_view);
        assertNotNull(filter);
        // "Room B" appears only once the panel's data has loaded, so the wait covers both view
        // creation and loading.
        waitFor(() -> filter.getView() != null && texts(filter.getView()).contains("Room B"));
        return filter;
    }

    /** Event titles of the full cards, in list order. */
    private static List<String> titles(EventCalendarListFragment list) {
        List<String> titles = new java.util.ArrayList<>();
        ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            // Only rows containing event_full_layout count, which leaves out date headers.
            if (title != null && rows.getChildAt(i).findViewById(R.id.event_full_layout) != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private String label(String key) {
        // Looks the key up in the localized strings of the current level.
        return new LocalizedStrings(context, level()).get(key);
    }

    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        // "dd MMM" in the default locale, the same form as the list's date headers.
        return new SimpleDateFormat("dd MMM").format(c.getTime());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The nearest view around the text that listens to taps. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static void click(View root, String text) {
        row(root, text).performClick();
        idle();
    }
}
