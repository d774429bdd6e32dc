/*
 * Robolectric tests that drive the appointment flow through real screens: a user profile leads to
 * the slot list, a slot leads to the request screen, the request leads to a server record and two
 * alarms, and the alarms lead to notifications that reopen the meeting. Each step launches the
 * intent that the previous step started, taken from the application shadow's queue of started
 * activities, so the launches must follow the order of the taps. After each tap the main looper is
 * drained so that posted UI work runs. Background results are polled for with waitFor. Every
 * expected date label is built from today's date plus an offset.
 */
package io.aida.plato.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import io.aida.plato.activities.book_appointments.ConfirmMeetingModalActivity;
import io.aida.plato.activities.book_appointments.SelectSlotsFragment;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;

/** Picking a user's slot, requesting it, its reminders, reconfirming and cancelling the meeting. */
public class AppointmentsTest extends io.aida.plato.AppTestBase {

    /**
     * User payloads passed as the "user" extra. Only SAM carries a phone, and the second test
     * needs that phone for the call bar.
     */
    static final String DANA = "{\"id\":\"u4\",\"first_name\":\"Dana\",\"last_name\":\"Diaz\"}";
    static final String SAM = "{\"id\":\"u8\",\"first_name\":\"Sam\",\"last_name\":\"Sato\",\"phone\":\"+44 20 7946 0008\"}";

    @Test
    public void slotPickedRequestedRemindedReconfirmedAndCancelled() throws Exception {
        // A login is needed here, because the second test shows that logged out the slots cannot
        // be loaded.
        loginAs("alice@example.com", "alice123");
        // Dana's profile, as a tap on her row in Connect opens it; its booking control opens her slots
        Intent profile = new Intent(context, UserModalActivity.class);
        // The builder writes the level and user extras into profile before the launch.
        new IntentBuilder(profile).put("level", level()).put("user", DANA).build();
        click(launch(profile).getWindow().getDecorView(), "Book a meeting");
        // getNextStartedActivity returns the intent that the booking tap started, and launching it
        // gives the activity that hosts the slot list.
        Activity host = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SelectSlotsFragment slots = (SelectSlotsFragment) fragmentOf(host);
        // The slots load in the background, so the view is read only after a slot title shows.
        waitFor(() -> texts(slots.getView()).contains("Meet the organiser"));
        View view = slots.getView();
        // The first day listed is tomorrow, in the "dd - MMM" form that day(1, ...) builds.
        assertTrue(texts(view).containsAll(java.util.Arrays.asList("Dana Diaz", day(1, "dd - MMM"))));
        // Two slots with this title on the first day. After the day changes the same count drops
        // to one.
        assertEquals(2, java.util.Collections.frequency(texts(view.findViewById(R.id.list)), "Meet the organiser"));

        // the calendar marks the day with free slots; a day picked there and applied is listed
        view.findViewById(R.id.date_text).performClick();
        // Drains posted work so that the calendar is laid out before it is read.
        idle();
        MaterialCalendarView calendar = (MaterialCalendarView) view.findViewById(R.id.calendar);
        // A day with free slots gets a dot in the highlight colour. The second test checks a fully
        // booked day against the secondary colour.
        assertEquals(new ThemeHelper(context, level()).getHighlightColor(), dot(calendar, 1).getColor());
        // dayCell pages the calendar forward if the day after tomorrow falls in the next month.
        dayCell(calendar, 2).performClick();
        view.findViewById(R.id.calendar_apply).performClick();
        idle();
        assertTrue(texts(view).contains(day(2, "dd - MMM")));
        assertEquals(1, java.util.Collections.frequency(texts(view.findViewById(R.id.list)), "Meet the organiser"));
        // Going back a day and then forward lands on the same day, so the header must still show
        // day 2.
        view.findViewById(R.id.prev_date).performClick();
        view.findViewById(R.id.next_date).performClick();
        idle();
        assertTrue(texts(view).contains(day(2, "dd - MMM")));

        // the slot opens the request screen; the request is sent and its reminders set
        click(view.findViewById(R.id.list), "Meet the organiser");
        // Tapping a slot finishes the slot host as it starts the request screen.
        assertTrue(host.isFinishing());
        Activity confirm = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(confirm.getWindow().getDecorView(), "Request meeting");
        waitFor(() -> server.kept("slot_requests").size() == 1);
        // The kept body is the failure message. The request must name slot s3.
        assertTrue(server.kept("slot_requests").get(0), server.kept("slot_requests").get(0).contains("\"slot_id\":\"s3\""));
        waitFor(confirm::isFinishing);
        assertEquals("Meeting requested", ShadowToast.getTextOfLatestToast());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        // Two alarms, matching the two reminder texts checked below.
        assertEquals(2, alarms.size());

        // the morning reminder goes off: a notification that opens the meeting
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) alarm.operation.send();
        // Each alarm's operation was sent just above, and idle lets the work they trigger post its
        // notifications.
        idle();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // Expected time label: the meeting day in "EEE, d MMM" form followed by the slot's 3:00
        // PM.
        String at = day(2, "EEE, d MMM") + " 3:00 PM";
        assertTrue(notificationTexts(shown).toString(), notificationTexts(shown).contains("You have a meeting today " + at));
        assertTrue(notificationTexts(shown).contains("Please reconfirm your meeting " + at));
        // The content intent carries a back stack, and its last saved intent is the meeting screen
        // itself.
        Intent[] stack = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Activity meeting = launch(stack[stack.length - 1]);
        assertTrue(texts(meeting.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Dana Diaz", "Accepted", "Reconfirm")));

        click(meeting.getWindow().getDecorView(), "Reconfirm");
        // Reconfirming finishes in the background, so the test waits for its toast rather than
        // asserting at once.
        waitFor(() -> "Meeting reconfirmed".equals(ShadowToast.getTextOfLatestToast()));
        click(meeting.getWindow().getDecorView(), "Cancel meeting");
        waitFor(() -> "Meeting cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Actions are kept in order: reconfirm first, then cancel.
        assertTrue(server.kept("slot_request_actions").toString(), server.kept("slot_request_actions").get(0).contains("\"action\":\"reconfirm\"")
                && server.kept("slot_request_actions").get(1).contains("\"action\":\"cancel\""));
        assertTrue(meeting.isFinishing());
        // Cancelling the meeting also removes both reminders.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void bookedDaysEmergencyCallAndFailedRequests() {
        // logged out, the slots can't be loaded
        config();
        // Without a login the fetch of free slots fails and the screen reports it by toast.
        launch(slotsIntent(DANA));
        assertEquals("Could not load the free slots", ShadowToast.getTextOfLatestToast());

        // a fully booked day: greyed slot that opens nothing, the secondary dot, and the call bar
        loginAs("alice@example.com", "alice123");
        // Without a slot extra this activity hosts the slot list, which the rest of this test
        // reads.
        Activity host = launch(slotsIntent(SAM));
        View view = fragmentOf(host).getView();
        // A fully booked slot shows its title with "\r\n(Booked)" appended.
        waitFor(() -> texts(view).contains("Office hours\r\n(Booked)"));
        click(view.findViewById(R.id.list), "Office hours\r\n(Booked)");
        // null means the tap on the booked slot started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(new ThemeHelper(context, level()).getSecondaryColor(),
                dot((MaterialCalendarView) view.findViewById(R.id.calendar), 1).getColor());
        // The call bar shows for a user with a phone, and tapping it opens the dialler with that
        // number.
        assertEquals(View.VISIBLE, view.findViewById(R.id.bottom_bar).getVisibility());
        view.findViewById(R.id.bottom_bar).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: URI carries the phone exactly as given, spaces included.
        assertEquals("tel:+44 20 7946 0008", dial.getDataString());
        view.findViewById(R.id.next_date).performClick();
        idle();
        // On the next day the call bar is hidden again.
        assertEquals(View.GONE, view.findViewById(R.id.bottom_bar).getVisibility());

        // a slot someone else took meanwhile: the server refuses, the button can be used again
        Intent booked = new Intent(context, ConfirmMeetingModalActivity.class);
        // A request for slot s4 is refused by the server, so it stands for a slot taken meanwhile.
        new IntentBuilder(booked).put("level", level()).put("user", SAM)
                .put("slot", "{\"id\":\"s4\",\"title\":\"Office hours\",\"start_time\":\"2030-01-01T16:00:00Z\"}").build();
        Activity confirm = launch(booked);
        click(confirm.getWindow().getDecorView(), "Request meeting");
        waitFor(() -> "The meeting could not be requested".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is enabled again so the user can retry.
        assertTrue(confirm.findViewById(R.id.request).isEnabled());
        // A refused request leaves nothing kept and schedules no reminders.
        assertTrue(server.kept("slot_requests").isEmpty());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    // ---- helpers

    private Intent slotsIntent(String user) {
        // Only level and user are set. The first test reaches the same slot list through the
        // profile instead.
        Intent intent = new Intent(context, ConfirmMeetingModalActivity.class);
        new IntentBuilder(intent).put("level", level()).put("user", user).build();
        return intent;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted by click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the text, or the nearest view around it that listens to taps. */
    private static void click(View root, String text) {
        // find looks for the view showing the text under root. The assertion message lists all
        // visible texts when it is not found.
        View view = find(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Today plus `plus` days, formatted in the default locale. For example, day(1, "dd - MMM")
     * gives tomorrow as the slot header shows it.
     */
    private static String day(int plus, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /** The calendar's cell of today plus some days, paging to the next month if needed. */
    private static TextView dayCell(MaterialCalendarView calendar, int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        // Cells are tagged with their CalendarDay. null means the day is not on the month page
        // shown.
        TextView cell = (TextView) calendar.findViewWithTag(CalendarDay.from(c));
        // The third child of the calendar's first child is tapped to page forward a month, and the
        // lookup is then repeated on the new page.
        if (cell == null) ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        return cell != null ? cell : (TextView) calendar.findViewWithTag(CalendarDay.from(c));
    }

    private static DotSpan dot(MaterialCalendarView calendar, int plus) {
        Spanned text = (Spanned) dayCell(calendar, plus).getText();
        // Decorators draw the dot as a DotSpan on the cell text. At least one is required, and the
        // first one is returned.
        DotSpan[] dots = text.getSpans(0, text.length(), DotSpan.class);
        assertTrue(dots.length > 0);
        return dots[0];
    }

    private static List<String> notificationTexts(List<Notification> notifications) {
        List<String> texts = new java.util.ArrayList<>();
        // Reads each notification's EXTRA_TEXT, keeping the notifications' order.
        for (Notification n : notifications) texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return texts;
    }
}
