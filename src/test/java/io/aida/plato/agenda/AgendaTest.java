/*
 * Exercises the agenda feature end to end in Robolectric against the server replacement that
 * AppTestBase resets before each test. A test opens the Agenda or Speakers tab, or one session,
 * the way the app does. It then polls the main looper with waitFor until the expected texts
 * appear, clicks views, and checks the visible texts, the bodies the server kept under names such
 * as "rsvps", the alarms set, the notifications posted and the activities started. The private
 * helpers read one day page of the agenda's pager, find list rows by their text, and launch the
 * next started activity after checking its class.
 */
package io.aida.plato.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import io.aida.plato.AppTestBase;
import io.aida.plato.activities.agenda.AgendaFilterFragment;
import io.aida.plato.activities.agenda.AgendaFragment;
import io.aida.plato.activities.agenda.NotesFragment;
import io.aida.plato.activities.agenda.QuestionsFragment;
import io.aida.plato.activities.agenda.SendSessionReminder;
import io.aida.plato.activities.agenda.SessionNotesModalActivity;
import io.aida.plato.activities.agenda.SessionQuestionsModalActivity;
import io.aida.plato.activities.agenda.SessionsAgendaFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.login.EmailPasswordLoginActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.data.SessionNoteRepository;
import io.aida.plato.data.SessionService;
import io.aida.plato.model.ContentItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Agenda tab, one session with RSVP, reminder, rating, questions and notes, and the Speakers tab. */
public class AgendaTest extends AppTestBase {

    /**
     * Title of session s101 as the server returns it; openAgenda waits for it on the first day
     * page, so its presence is the sign that the agenda has loaded.
     */
    private static final String KEYNOTE = "Opening keynote";

    // ---- helpers

    private RecyclerView dayList(SessionsAgendaFragment agenda, int page) {
        // Returns null instead of failing while the pager has no adapter yet, has fewer pages than
        // asked, or the page's fragment has no view yet, so callers inside waitFor can poll it
        // until the page is built.
        ViewPager pager = (ViewPager) agenda.getView().findViewById(R.id.pager);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        if (adapter == null || adapter.getCount() <= page) return null;
        View view = adapter.getFragment(page).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.list);
    }

    private List<String> dayTexts(SessionsAgendaFragment agenda, int page) {
        RecyclerView list = dayList(agenda, page);
        // When the page is not built, the texts of a fresh empty View give an empty list, so a
        // contains check just fails and waitFor tries again.
        return texts(list == null ? new View(context) : list);
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Only rows the RecyclerView has laid out are its children, so a row outside the laid-out
        // area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private SessionsAgendaFragment openAgenda() {
        // openTab launches FeatureModalActivity with the id of the feature named "Agenda";
        // sessions arrive later from the network.
        final SessionsAgendaFragment agenda = (SessionsAgendaFragment) openTab("Agenda");
        waitFor(() -> dayTexts(agenda, 0).contains(KEYNOTE));
        return agenda;
    }

    private AgendaFragment openSession(String id, final String title) {
        // openItem adds the session id as the "item_id" extra; the title shows only once that
        // session has loaded.
        final AgendaFragment session = (AgendaFragment) openItem("Agenda", id);
        waitFor(() -> texts(session.getView()).contains(title));
        return session;
    }

    private Activity nextActivity(Class<? extends Activity> expected) {
        // getNextStartedActivity takes the intent off the recorded queue, so each call consumes
        // one start and a second call for the same tap finds nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // launch runs the activity through setup, so its fragment is attached and has a view when
        // this returns.
        return launch(next);
    }

    private Fragment fragmentIn(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private ShadowAlarmManager alarms() {
        // The shadow of the system AlarmManager records the alarms the app sets instead of firing
        // them.
        return shadowOf((AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE));
    }

    private ContentItem stored(String id) {
        // Reads the sessions cached for the "agenda" feature at the current level, so it finds an
        // item only after the agenda or that session has been loaded.
        for (ContentItem item : new SessionService(context, "agenda", level()).getCached()) {
            if (item.getId().equals(id)) return item;
        }
        throw new AssertionError("no session " + id);
    }

    // ---- jobs

    @Test
    public void agendaShowsOneTabPerDateWithThatDaysSessions() {
        SessionsAgendaFragment agenda = openAgenda();
        TabLayout tabs = (TabLayout) agenda.getView().findViewById(R.id.tabs);
        // One tab per date, and the server's sessions fall on three dates.
        assertEquals(3, tabs.getTabCount());
        List<String> first = dayTexts(agenda, 0);
        assertTrue(first.containsAll(java.util.Arrays.asList(KEYNOTE, "Scaling mobile teams", "Design systems in practice", "Main Hall")));
        assertFalse(first.contains("Closing panel"));
        // The pager may not have built the second page yet, so it is waited for before being read.
        waitFor(() -> dayTexts(agenda, 1).contains("Closing panel"));
        assertFalse(dayTexts(agenda, 1).contains(KEYNOTE));
    }

    /**
     * A chosen track hides sessions outside it on every day page, and clearing the choice brings
     * them back.
     */
    @Test
    public void filterByTrackThenClearShowsAllAgain() {
        final SessionsAgendaFragment agenda = openAgenda();
        // The filter button shows AgendaFilterFragment in the host activity's filter_view
        // container; its choices load asynchronously.
        agenda.getView().findViewById(R.id.filter_btn).performClick();
        final FragmentActivity host = agenda.getActivity();
        final AgendaFilterFragment[] filter = new AgendaFilterFragment[1];
        // Waits until the filter fragment exists, has a view and its list shows "Room B", taken as
        // the sign that the choices have loaded.
        waitFor(() -> (filter[0] = (AgendaFilterFragment) host.getSupportFragmentManager().findFragmentById(R.id.filter_view)) != null
                && filter[0].getView() != null && texts(filter[0].getView().findViewById(R.id.list)).contains("Room B"));
        RecyclerView choices = (RecyclerView) filter[0].getView().findViewById(R.id.list);
        assertTrue(texts(choices).containsAll(java.util.Arrays.asList("Engineering", "Design", "Main Hall")));
        row(choices, "Design").performClick();
        filter[0].getView().findViewById(R.id.apply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<String> shown = dayTexts(agenda, 0);
        // The keynote stays because its tracks are "Engineering, Design", as the session screen
        // shows in the RSVP test; "Scaling mobile teams" has no Design track and goes.
        assertTrue(shown.contains(KEYNOTE) && shown.contains("Design systems in practice"));
        assertFalse(shown.contains("Scaling mobile teams"));
        assertEquals(View.GONE, agenda.getView().findViewById(R.id.filter_view).getVisibility());
        // a later day, opened by its tab after the filter was applied, is filtered too
        ((TabLayout) agenda.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> dayList(agenda, 2) != null && dayList(agenda, 2).getAdapter() != null);
        assertFalse(dayTexts(agenda, 2).contains("Release trains"));

        // reopened with Design chosen; clear then apply lists the whole day again
        agenda.getView().findViewById(R.id.filter_btn).performClick();
        waitFor(() -> (filter[0] = (AgendaFilterFragment) host.getSupportFragmentManager().findFragmentById(R.id.filter_view)) != null
                && filter[0].getView() != null && texts(filter[0].getView().findViewById(R.id.list)).contains("Room B"));
        // Inside the filter panel this id is the clear control, which drops the Design choice
        // before apply.
        filter[0].getView().findViewById(R.id.filter_btn).performClick();
        filter[0].getView().findViewById(R.id.apply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dayTexts(agenda, 0).contains("Scaling mobile teams"));
    }

    /**
     * RSVP, alarm, notification and reopening all run in one test, because the reminder needs the
     * stored session the RSVP made.
     */
    @Test
    public void rsvpIsSentSchedulesAReminderThatOpensTheSessionAndMarksTheAgenda() {
        // Logging in first matters: without a user the RSVP tap only opens the login screen.
        loginAs("alice@example.com", "alice123");
        final SessionsAgendaFragment agenda = openAgenda();
        AgendaFragment session = openSession("s101", KEYNOTE);
        // The session screen shows the speaker, the room and the tracks joined with ", ".
        assertTrue(texts(session.getView()).containsAll(java.util.Arrays.asList("Sam Sato", "Main Hall", "Engineering, Design")));

        session.getView().findViewById(R.id.rsvp).performClick();
        // server.kept lists the bodies posted under "rsvps" in order; the request runs in the
        // background, so it is waited for.
        waitFor(() -> server.kept("rsvps").size() == 1);
        String sent = server.kept("rsvps").get(0);
        // The body is the assertion message, so a failure shows what was actually sent.
        assertTrue(sent, sent.contains("\"session_id\":\"s101\"") && sent.contains("\"status\":\"yes\""));
        waitFor(() -> texts(session.getView()).contains("Attending"));
        // the open agenda hears of it and shows the badge
        assertTrue(texts(row(dayList(agenda, 0), KEYNOTE)).contains("Attending"));

        // Worked example: the alarm triggers 15 * 60 * 1000 = 900000 ms before the stored start,
        // so a start at 10:00 gives an alarm at 9:45.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(stored("s101").getStartTime().getTime() - 15 * 60 * 1000L, alarm.triggerAtTime);
        // Calling the receiver with the alarm's saved intent does what the system would do when
        // the alarm fires.
        new SendSessionReminder().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(KEYNOTE, shadowOf(shown).getContentTitle().toString());
        assertTrue(shadowOf(shown).getContentText().toString().endsWith("Main Hall"));
        // The content intent carries a stack of intents; the last one is the screen on top, which
        // must be the session itself.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(FeatureItemModalActivity.class.getName(), open.getComponent().getClassName());
        final Fragment reopened = fragmentIn(launch(open));
        waitFor(() -> reopened.getView() != null && texts(reopened.getView()).contains(KEYNOTE));

        // a second session's reminder, while the first one's is still there, opens its own session
        new SendSessionReminder().onReceive(context, new Intent(shadowOf(alarm.operation).getSavedIntent()).putExtra("session", stored("s102").toString()));
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
            String title = shadowOf(posted).getContentTitle().toString();
            // Each notification is told apart by its title, and its top intent must carry its own
            // session id, not the one posted last.
            assertEquals(title, KEYNOTE.equals(title) ? "s101" : "s102", opens[opens.length - 1].getStringExtra("item_id"));
        }
    }

    @Test
    public void speakersTabListsSpeakersAndOpensTheirProfile() {
        final BaseFragment speakers = openTab("Speakers");
        waitFor(() -> texts(speakers.getView()).contains("Dana Diaz"));
        RecyclerView list = (RecyclerView) speakers.getView().findViewById(R.id.list);
        // All three speakers the server returns are laid out as rows.
        assertEquals(3, list.getChildCount());
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("Sam Sato", "Priya Patel", "Head of Design")));
        row(list, "Priya Patel").performClick();
        Activity profile = nextActivity(UserModalActivity.class);
        // The "user" extra carries the profile as JSON text, so the id appears quoted.
        assertTrue(profile.getIntent().getStringExtra("user").contains("\"u9\""));
    }

    @Test
    public void questionIsAskedAndListedWithTheOthers() {
        loginAs("alice@example.com", "alice123");
        AgendaFragment session = openSession("s101", KEYNOTE);
        session.getView().findViewById(R.id.questions).performClick();
        final QuestionsFragment questions = (QuestionsFragment) fragmentIn(nextActivity(SessionQuestionsModalActivity.class));
        // The existing question comes from the server; waiting for it ensures the list has loaded
        // before a new one is added.
        waitFor(() -> texts(questions.getView()).contains("Will the slides be shared?"));

        ((EditText) questions.getView().findViewById(R.id.text)).setText("  Is there a recording?  ");
        questions.getView().findViewById(R.id.send).performClick();
        waitFor(() -> texts(questions.getView()).contains("Is there a recording?"));
        // The new question shows the logged-in user's name as its asker.
        assertTrue(texts(questions.getView()).contains("Alice Andrews"));
        List<String> kept = server.kept("session_questions");
        // Only the new question is posted; the one loaded from the server is not sent again.
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).contains("\"session_id\":\"s101\""));
    }

    @Test
    public void notesOfTextPhotoAndAudioAreKeptPerSession() throws Exception {
        loginAs("alice@example.com", "alice123");
        AgendaFragment session = openSession("s102", "Scaling mobile teams");
        session.getView().findViewById(R.id.notes).performClick();
        Activity modal = nextActivity(SessionNotesModalActivity.class);
        NotesFragment notes = (NotesFragment) fragmentIn(modal);
        ((EditText) notes.getView().findViewById(R.id.text)).setText("Ask about release trains");
        notes.getView().findViewById(R.id.send).performClick();

        notes.getView().findViewById(R.id.photo).performClick();
        // The photo tap starts a GET_CONTENT picker for a result rather than a plain activity.
        ShadowActivity.IntentForResult pick = shadowOf(modal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A three-byte temp file is enough for the app to take a picture note from the returned
        // Uri.
        File photo = File.createTempFile("slide", ".png");
        new FileOutputStream(photo).write(new byte[]{1, 2, 3});
        shadowOf(modal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // audio: the microphone is asked for first; once allowed, a second tap stops and keeps the clip
        Button audio = (Button) notes.getView().findViewById(R.id.audio);
        audio.performClick();
        // The first tap only asks for RECORD_AUDIO; recording starts on a tap after it is granted.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(modal).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audio.performClick();
        assertEquals("Stop", audio.getText().toString());
        audio.performClick();
        assertEquals("Audio", audio.getText().toString());

        RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.list);
        // Notes are listed in the order added: text, photo, audio.
        assertEquals(3, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)).contains("Ask about release trains"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
        // (the recorder here writes no file: one stands in for the clip)
        new File(new SessionNoteRepository(context, "agenda", level()).getList("s102").get(2).getAudio()).createNewFile();

        // kept on the device: the same session shows them again, with a player for the clip; another session has none
        NotesFragment again = (NotesFragment) fragmentIn(launch(modal.getIntent()));
        RecyclerView shown = (RecyclerView) again.getView().findViewById(R.id.list);
        assertEquals(3, shown.getChildCount());
        assertEquals(View.VISIBLE, shown.getChildAt(2).findViewById(R.id.audio_player_container).getVisibility());
        openSession("s103", "Design systems in practice").getView().findViewById(R.id.notes).performClick();
        NotesFragment other = (NotesFragment) fragmentIn(nextActivity(SessionNotesModalActivity.class));
        // Notes are kept by session id, so s103 starts with none.
        assertEquals(0, ((RecyclerView) other.getView().findViewById(R.id.list)).getChildCount());
    }

    // ---- rules and error paths

    @Test
    public void cancellingTheRsvpSendsNoAndCancelsTheReminder() {
        loginAs("alice@example.com", "alice123");
        AgendaFragment session = openSession("s104", "Offline-first data");
        View rsvp = session.getView().findViewById(R.id.rsvp);
        rsvp.performClick();
        // The first tap sends "yes" and sets exactly one reminder alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        rsvp.performClick();
        // The second tap sends a second body rather than changing the first.
        waitFor(() -> server.kept("rsvps").size() == 2);
        assertTrue(server.kept("rsvps").get(1).contains("\"status\":\"no\""));
        waitFor(() -> alarms().getScheduledAlarms().isEmpty());
        assertFalse(texts(session.getView()).contains("Attending"));
    }

    @Test
    public void loggedOutUserIsSentToLoginInsteadOfRsvpOrQuestions() {
        // No loginAs here, so no user is stored and every action needs login first.
        AgendaFragment session = openSession("s101", KEYNOTE);
        session.getView().findViewById(R.id.rsvp).performClick();
        // Each tap starts the login screen; nextActivity consumes each start, so the next check
        // sees only the next tap's start.
        nextActivity(EmailPasswordLoginActivity.class);
        session.getView().findViewById(R.id.questions).performClick();
        nextActivity(EmailPasswordLoginActivity.class);
        // a rating waits for login too, and the stars go back to none
        ((RatingBar) session.getView().findViewById(R.id.rating)).setRating(4f);
        nextActivity(EmailPasswordLoginActivity.class);
        // The stars are reset to none instead of keeping the rejected rating of four.
        assertEquals(0f, ((RatingBar) session.getView().findViewById(R.id.rating)).getRating(), 0f);
        // Runs any posted work first, so the emptiness checks below are not passed merely because
        // work is still pending.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.kept("rsvps").isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void ratingIsSentAndShownAgain() {
        loginAs("alice@example.com", "alice123");
        AgendaFragment session = openSession("s103", "Design systems in practice");
        ((RatingBar) session.getView().findViewById(R.id.rating)).setRating(4f);
        waitFor(() -> server.kept("session_ratings").size() == 1);
        // The rating is sent as the string "4", not as a number.
        assertTrue(server.kept("session_ratings").get(0).contains("\"rating\":\"4\""));
        AgendaFragment again = openSession("s103", "Design systems in practice");
        // Opening the same session again shows the rating already given.
        assertEquals(4f, ((RatingBar) again.getView().findViewById(R.id.rating)).getRating(), 0f);
    }

    @Test
    public void blankQuestionIsRefusedWithoutARequest() {
        loginAs("alice@example.com", "alice123");
        openSession("s101", KEYNOTE).getView().findViewById(R.id.questions).performClick();
        final QuestionsFragment questions = (QuestionsFragment) fragmentIn(nextActivity(SessionQuestionsModalActivity.class));
        waitFor(() -> texts(questions.getView()).contains("Will the slides be shared?"));
        ((EditText) questions.getView().findViewById(R.id.text)).setText("   ");
        questions.getView().findViewById(R.id.send).performClick();
        // A question that is blank after trimming is refused with the localized
        // "session.message.question_failed" toast, before any request.
        assertEquals(new LocalizedStrings(context, level()).translate("session.message.question_failed"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.kept("session_questions").isEmpty());
    }

    @Test
    public void unknownSessionShowsTheErrorView() {
        // "nope" is no session on the server, so the title never appears and openSession would
        // time out; openItem is used directly.
        final AgendaFragment session = (AgendaFragment) openItem("Agenda", "nope");
        waitFor(() -> texts(session.getView()).contains("Could not load the session"));
        assertFalse(texts(session.getView()).contains(KEYNOTE));
    }
}
