/*
 * Covers presentations and learning modules against the stub server: listing and opening items,
 * like, unlike, comment, finish and schedule actions, the reminder alarm and its notifications,
 * and completing a lesson. openRow taps a row in a tab's RecyclerView, checks that a
 * FeatureItemModalActivity was started, launches it and returns its fragment once the title shows.
 * Tests check rendered labels, the requests in server.kept, and Robolectric shadows of the alarm
 * and notification managers. Logged-out and failure cases confirm that login is required and that
 * nothing reaches the server.
 */
package io.aida.plato.presentations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.learningmodules.LearningModuleFragment;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.presentations.PresentationFragment;
import io.aida.plato.activities.presentations.SendPresentationScheduleReminder;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** Presentations (listed, opened, liked, finished, scheduled with a reminder) and learning modules (lessons opened and completed). */
public class PresentationsTest extends AppTestBase {

    private static final String KEYNOTE = "Opening keynote slides";

    /**
     * Waits until the app starts an activity and returns its Intent; the one-element array is what
     * lets the lambda hand the value back, since captured locals must be effectively final.
     */
    private Intent waitStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        return next[0];
    }

    /**
     * Scans only the list's current child views, not every adapter position, and throws an
     * AssertionError listing the visible texts when no row contains the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row with this text in a tab's list and opens the item it starts. */
    private Fragment openRow(BaseFragment tab, String title) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list);
        // Waits for the title first, since the list loads asynchronously and row() fails at once
        // if the row is not there yet.
        waitFor(() -> texts(list).contains(title));
        row(list, title).performClick();
        Intent intent = waitStarted();
        assertEquals(FeatureItemModalActivity.class.getName(), intent.getComponent().getClassName());
        final Fragment item = fragmentOf(launch(intent));
        // The view may still be null just after launch, so both conditions are checked before
        // reading its texts.
        waitFor(() -> item.getView() != null && texts(item.getView()).contains(title));
        return item;
    }

    @Test
    public void presentationListedOpenedLikedAndFinished() {
        loginAs("alice@example.com", "alice123");
        BaseFragment tab = openTab("Presentations");
        Fragment item = openRow(tab, KEYNOTE);
        assertTrue(item instanceof PresentationFragment);
        View view = item.getView();
        assertTrue(texts(view).containsAll(java.util.Arrays.asList("Main Hall", "The slides of the opening keynote.", "2")));

        view.findViewById(R.id.like).performClick();
        // The count is 2 when the item opens, becomes "3" after the like and goes back to "2"
        // after the unlike.
        waitFor(() -> server.kept("likes").size() == 1 && text(view, R.id.like_count).equals("3"));
        assertTrue(server.kept("likes").get(0).contains("\"item_id\":\"pr1\""));
        view.findViewById(R.id.like).performClick();
        waitFor(() -> server.kept("unlikes").size() == 1 && text(view, R.id.like_count).equals("2"));

        view.findViewById(R.id.comment).performClick();
        Intent comments = waitStarted();
        assertEquals(CommentsModalActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Presentation", comments.getStringExtra("type"));
        // The comments screen receives the item's type and id, here "Presentation" and "pr1".
        assertEquals("pr1", comments.getStringExtra("identity"));

        view.findViewById(R.id.finish).performClick();
        waitFor(() -> server.kept("finishes").size() == 1);
        assertTrue(server.kept("finishes").get(0).contains("\"item_id\":\"pr1\""));
        // The label changes to "Finished" only after the request was sent.
        waitFor(() -> "Finished".equals(text(view, R.id.finish)));
        // finished once: a second tap sends nothing
        view.findViewById(R.id.finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.kept("finishes").size());

        // After a refresh, only the finished presentation's row shows "Finished"; the other row
        // must not.
        tab.refresh();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list);
        waitFor(() -> texts(row(list, KEYNOTE)).contains("Finished"));
        assertFalse(texts(row(list, "Design systems deck")).contains("Finished"));
    }

    @Test
    public void presentationScheduledWithAReminderShownAsANotification() {
        loginAs("alice@example.com", "alice123");
        final BaseFeatureFragment item = openItem("Presentations", "pr1");
        waitFor(() -> item.getView() != null && texts(item.getView()).contains(KEYNOTE));
        item.getView().findViewById(R.id.schedule).performClick();
        waitFor(() -> server.kept("schedules").size() == 1);
        assertTrue(server.kept("schedules").get(0).contains("\"item_id\":\"pr1\""));
        // The schedule button's label changes to "In my calendar" once the schedule request has
        // been sent.
        waitFor(() -> "In my calendar".equals(text(item.getView(), R.id.schedule)));

        // Scheduling sets exactly one alarm in the AlarmManager.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // rescheduling replaces the alarm
        item.getView().findViewById(R.id.schedule).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Calls the receiver directly with the Intent saved in the alarm's PendingIntent, just as
        // if the alarm had fired, and then reads the notification it posts.
        new SendPresentationScheduleReminder().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(KEYNOTE, shadowOf(shown).getContentTitle().toString());
        assertEquals(KEYNOTE + " is about to start at Main Hall", shadowOf(shown).getContentText().toString());
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        // The last Intent in the notification's stack is the one that opens the presentation.
        final Fragment reopened = fragmentOf(launch(stack[stack.length - 1]));
        waitFor(() -> reopened.getView() != null && texts(reopened.getView()).contains(KEYNOTE));
        // a second presentation's reminder, while the first one's is still there, opens its own presentation
        Intent second = new Intent(shadowOf(alarm.operation).getSavedIntent());
        second.putExtra("presentation_schedule", second.getStringExtra("presentation_schedule").replace("pr1", "pr2").replace(KEYNOTE, "Second talk"));
        new SendPresentationScheduleReminder().onReceive(context, second);
        // Each notification must open the presentation it names: the keynote's opens "pr1", the
        // other one "pr2".
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
            assertEquals(KEYNOTE.equals(shadowOf(posted).getContentTitle().toString()) ? "pr1" : "pr2", opens[opens.length - 1].getStringExtra("item_id"));
        }
        // The reminder fires 30 minutes before the start: 30 × 60 × 1000 = 1,800,000 ms, so
        // triggerAtTime plus that amount must equal the stored start time of "pr1".
        assertEquals(alarm.triggerAtTime + 30 * 60 * 1000L,
                new io.aida.plato.data.PresentationScheduleRepository(context, "presentations", level()).findById("pr1").getStartDate().getTime());
    }

    @Test
    public void presentationErrorsAndLoggedOutActions() {
        // an unknown presentation shows the error view and a toast
        final BaseFeatureFragment missing = openItem("Presentations", "nope");
        waitFor(() -> missing.getView() != null && missing.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals("Could not load the presentation", ShadowToast.getTextOfLatestToast());

        // logged out, like, finish and schedule open the login screen and send nothing
        final BaseFeatureFragment item = openItem("Presentations", "pr2");
        waitFor(() -> item.getView() != null && texts(item.getView()).contains("Design systems deck"));
        // Logged out, each of the three buttons must start the login activity.
        for (int id : new int[]{R.id.like, R.id.finish, R.id.schedule}) {
            item.getView().findViewById(id).performClick();
            assertTrue(waitStarted().getComponent().getClassName().contains(".login."));
        }
        assertTrue(server.kept("likes").isEmpty() && server.kept("finishes").isEmpty() && server.kept("schedules").isEmpty());

        // a like that fails is undone with a toast
        loginAs("alice@example.com", "alice123");
        // The base URL is pointed at port 1 on loopback, so the like request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        item.getView().findViewById(R.id.like).performClick();
        // The like button's alpha back at 1f is what the test waits on as the sign that the failed
        // like has been handled.
        waitFor(() -> item.getView().findViewById(R.id.like).getAlpha() == 1f);
        // The URL is restored before the assertions, so a failing assertion does not leave the
        // next tests pointed at the dead address.
        AppConfig.baseUrl = server.baseUrl();
        assertEquals("Please check your connection and try again", ShadowToast.getTextOfLatestToast());
        assertTrue(server.kept("likes").isEmpty());
    }

    @Test
    public void moduleOpenedAndALessonCompleted() {
        loginAs("alice@example.com", "alice123");
        BaseFragment tab = openTab("LearningModule");
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list);
        waitFor(() -> texts(list).containsAll(java.util.Arrays.asList("Welcome to the app", "Networking 101", "Giving feedback")));
        // The first row's first text is "Welcome to the app", which checks the list order.
        assertEquals("Welcome to the app", texts(list.getChildAt(0)).get(0));

        Fragment lesson = openRow(tab, "Networking 101");
        assertTrue(lesson instanceof LearningModuleFragment);
        View view = lesson.getView();
        assertTrue(texts(view).contains("How to use Connect."));
        assertEquals("Mark as complete", text(view, R.id.complete));
        view.findViewById(R.id.complete).performClick();
        waitFor(() -> server.kept("finishes").size() == 1);
        String sent = server.kept("finishes").get(0);
        // The finish must name both the lesson, "le2", and the "lessons" feature; the sent body is
        // the assertion's message when it fails.
        assertTrue(sent, sent.contains("\"item_id\":\"le2\"") && sent.contains("\"feature_id\":\"lessons\""));
        // Once the request is kept, the button reads "Completed".
        assertEquals("Completed", text(view, R.id.complete));

        tab.refresh();
        // After a refresh only the completed lesson's row shows "Completed".
        waitFor(() -> texts(row(list, "Networking 101")).contains("Completed"));
        assertFalse(texts(row(list, "Giving feedback")).contains("Completed"));
    }

    @Test
    public void unknownLessonShowsTheErrorAndCompletingNeedsALogin() {
        // An unknown lesson id shows the error view and the lesson error toast.
        final BaseFeatureFragment missing = openItem("LearningModule", "nope");
        waitFor(() -> missing.getView() != null && missing.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals("Could not load the lesson", ShadowToast.getTextOfLatestToast());

        final BaseFeatureFragment lesson = openItem("LearningModule", "le1");
        waitFor(() -> lesson.getView() != null && texts(lesson.getView()).contains("Welcome to the app"));
        // No loginAs in this test, so completing opens the login screen and sends no finish.
        lesson.getView().findViewById(R.id.complete).performClick();
        assertTrue(waitStarted().getComponent().getClassName().contains(".login."));
        assertTrue(server.kept("finishes").isEmpty());
    }
}
