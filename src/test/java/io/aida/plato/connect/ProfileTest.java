/*
 * Drives the Profile tab through Robolectric, both signed in and signed out, and checks it against
 * the records the server replacement keeps. Each test opens the tab and uses waitFor until the
 * user's name and the calendar card have both settled. It then clicks views and launches by hand
 * the activities the tab asks to start. The two static helpers find the editor's input fields in
 * layout order and decide when the calendar request has finished, so later waits are not raced by
 * a late answer. One step points AppConfig.baseUrl at an unreachable address, then sets it back to
 * server.baseUrl() before the next server call.
 */
package io.aida.plato.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Profile tab: status page, profile edited and saved, my calendar, a badge chosen. */
public class ProfileTest extends AppTestBase {

    String text(String key) {
        // The key is translated through LocalizedStrings for the current level, so the assertions
        // follow the texts the configuration supplies rather than fixed English.
        return new LocalizedStrings(context, level()).translate(key);
    }

    /** The edit fields of the form, in order (first name, last name, designation, ...). */
    static List<EditText> inputs(View root) {
        // The walk is depth-first: a view is checked before its children, and children are visited
        // in index order, so the list follows layout order. fields.get(0) is the first match and
        // fields.get(5) the sixth. Any view carrying R.id.label_edit is cast to EditText, so a
        // view of another type with that id would throw.
        List<EditText> found = new ArrayList<>();
        if (root.getId() == R.id.label_edit) found.add((EditText) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(inputs(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** The My calendar page has its events (its load is over, so no answer comes in later). */
    static boolean calendarLoaded(View tab) {
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.my_calendar_card).findViewById(R.id.list);
        // The load is over either when the list has an adapter (events arrived) or when the list
        // is GONE (nothing to show). Checking both covers the empty case, which never gets an
        // adapter.
        return list.getAdapter() != null || list.getVisibility() == View.GONE;
    }

    View openProfile() {
        View tab = openTab("Profile").getView();
        // Waiting for both the name and the calendar keeps a late calendar answer from rebinding
        // views while later assertions run.
        waitFor(() -> texts(tab).contains("Alice Andrews") && calendarLoaded(tab));
        return tab;
    }

    @Test
    public void profileEditedAndSaved() {
        loginAs("alice@example.com", "alice123");
        View tab = openProfile();
        assertTrue(texts(tab).contains(text("profile.labels.completion")));
        // under the pages, the user's activity
        waitFor(() -> texts(tab.findViewById(R.id.list_container)).contains("View from the Main Hall"));
        tab.findViewById(R.id.edit).performClick();
        // started() returns the intent the click asked for; Robolectric records it without running
        // it, so the editor is launched explicitly.
        Intent intent = started();
        assertEquals(EditProfileModalActivity.class.getName(), intent.getComponent().getClassName());
        Activity editor = launch(intent);
        List<EditText> fields = inputs(fragmentOf(editor).getView());
        assertEquals("Alice", fields.get(0).getText().toString());

        // a required field left empty stops the save
        fields.get(0).setText(" ");
        editor.findViewById(R.id.save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(text("profile.message.empty")));
        assertTrue(server.kept("profile_updates").isEmpty());

        // Index 5 is the sixth input in layout order. This save goes through R.id.modal_action.
        // The test waits for exactly one kept update and for the editor to finish before it reads
        // the success toast.
        fields.get(0).setText("Alicia");
        fields.get(5).setText("At the stand");
        editor.findViewById(R.id.modal_action).performClick();
        waitFor(() -> server.kept("profile_updates").size() == 1);
        waitFor(editor::isFinishing);
        assertEquals(text("edit_profile.message.success"), ShadowToast.getTextOfLatestToast());
        // the profile shows the saved name
        View again = openTab("Profile").getView();
        waitFor(() -> texts(again).contains("Alicia Andrews") && calendarLoaded(again));
    }

    @Test
    public void myCalendarAndBadgesPages() {
        loginAs("alice@example.com", "alice123");
        View tab = openProfile();
        // Before any RSVP the calendar card shows only the no-upcoming-event text.
        assertTrue(texts(tab.findViewById(R.id.my_calendar_card)).contains(text("my_calendar.label.no_upcoming_event")));
        // an event attended shows in my calendar when the profile is shown again
        View event = openItem("EventCalendar", "e2").getView();
        waitFor(() -> texts(event).contains("Hackathon"));
        event.findViewById(R.id.rsvp_yes).performClick();
        waitFor(() -> server.kept("rsvps").size() == 1);
        // The tab's context is its hosting activity. Pausing and resuming that activity through
        // Instrumentation makes the profile reload, which is how the RSVP'd event reaches the
        // calendar card.
        Activity profile = (Activity) tab.getContext();
        new Instrumentation().callActivityOnPause(profile);
        new Instrumentation().callActivityOnResume(profile);
        waitFor(() -> texts(tab.findViewById(R.id.my_calendar_card)).contains("Hackathon"));

        ((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> tab.findViewById(R.id.choose_badge_label) != null);
        ViewPager pager = (ViewPager) tab.findViewById(R.id.pager);
        // A ViewPager's child index need not match its page index, so the badges page is found by
        // the label it contains rather than by position.
        View badges = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.choose_badge_label) != null) badges = pager.getChildAt(i);
        }
        View list = badges.findViewById(R.id.list);
        assertEquals(java.util.Arrays.asList("Early Bird", "Networker"), texts(list));
        // a choice that fails leaves the badges usable
        AppConfig.baseUrl = "http://127.0.0.1:1";
        View failed = ConnectTest.items(list, R.id.badge_image).get(0);
        failed.performClick();
        View overlay = badges.findViewById(R.id.overlay);
        waitFor(() -> overlay.getVisibility() == View.GONE && failed.isEnabled());
        AppConfig.baseUrl = server.baseUrl();
        // choosing a badge
        ConnectTest.items(list, R.id.badge_image).get(1).performClick();
        waitFor(() -> server.kept("badge_selections").size() == 1);
        assertTrue(server.kept("badge_selections").get(0).contains("b2"));
        waitFor(() -> ((View) ConnectTest.items(list, R.id.badge_image).get(1).getParent()).findViewById(R.id.selected_image).getVisibility() == View.VISIBLE);

        // see_all asks for the full calendar modal; only the started intent's class name is
        // checked.
        tab.findViewById(R.id.see_all).performClick();
        assertTrue(started().getComponent().getClassName().endsWith("MyCalendarModalActivity"));
    }

    @Test
    public void loggedOutTheProfileAsksForALogin() {
        // config() loads the configuration without signing in, so the tab hides its content and
        // shows a login button whose intent targets a class in a login package.
        config();
        View tab = openTab("Profile").getView();
        assertEquals(View.GONE, tab.findViewById(R.id.content).getVisibility());
        tab.findViewById(R.id.login).performClick();
        assertTrue(started().getComponent().getClassName().contains(".login."));
    }
}
