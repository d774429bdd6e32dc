/*
 * Robolectric tests for the Connect tab: the grouped user list and its search, a user's profile
 * and photo, an admin awarding a badge after a confirmation dialog, and chats with unread counts,
 * sending, muting, login gating and load failures. Static helpers read the pager's first page,
 * list rows and grid items by their text or ids. openConnect waits until four users are listed
 * before anything reads the page. openChat logs in, opens the conversations list, raises and then
 * clears an unread count, and opens one chat; the sending and muting tests both start from it.
 * Network failure is forced by changing AppConfig.baseUrl and later restoring it from
 * server.baseUrl().
 */
package io.aida.plato.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.aida.plato.AppTestBase;
import io.aida.plato.Plato;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.connects.ConnectFragment;
import io.aida.plato.activities.connects.ConversationFragment;
import io.aida.plato.activities.connects.ConversationModalActivity;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.activities.connects.UserFragment;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.model.PlatoNotification;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Connect tab, one user, badges given, and chats. */
public class ConnectTest extends AppTestBase {

    /**
     * Takes each list row's first text as its name.
     */
    static List<String> names(View page) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(texts(list.getChildAt(i)).get(0));
        return names;
    }

    static View page(ConnectFragment tab) {
        // Child 0 of the pager is read as the list page. It is null until the pager has a child,
        // which openConnect waits for.
        return ((ViewGroup) tab.getView().findViewById(R.id.pager)).getChildAt(0);
    }

    /** The tappable views of a grid's items (found by an id in each), in order. */
    static List<View> items(View root, int id) {
        List<View> found = new java.util.ArrayList<>();
        // An item is matched by a view carrying the id, and the loop climbs from it to the
        // ancestor that listens for taps.
        if (root.getId() == id) {
            View item = root;
            while (!item.hasOnClickListeners()) item = (View) item.getParent();
            found.add(item);
        }
        if (root instanceof ViewGroup) {
            // Recurses over children in order, so the items come back in layout order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(items(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    String text(String key) {
        return new LocalizedStrings(context, level()).translate(key);
    }

    ConnectFragment openConnect() {
        ConnectFragment tab = (ConnectFragment) openTab("Connect");
        // Four users in total. The null check keeps names from reading a page that does not exist
        // yet.
        waitFor(() -> page(tab) != null && names(page(tab)).size() == 4);
        return tab;
    }

    /** Opens a user of the first group from the Connect tab, as a tap on the row does. */
    UserFragment openUser(ConnectFragment tab, String search) {
        ((EditText) tab.getView().findViewById(R.id.search_text)).setText(search);
        ((ViewGroup) page(tab).findViewById(R.id.list)).getChildAt(0).performClick();
        // started() gives the intent that the row tap started.
        Intent opened = started();
        assertEquals(UserModalActivity.class.getName(), opened.getComponent().getClassName());
        return (UserFragment) fragmentOf(launch(opened));
    }

    @Test
    public void usersListedByGroupFilteredAndOneOpened() {
        loginAs("alice@example.com", "alice123");
        ConnectFragment tab = openConnect();
        assertEquals(Arrays.asList("Alice Andrews", "Bob Brown", "Carol Chen", "Erin Evans"), names(page(tab)));
        assertTrue(texts(tab.getView()).containsAll(Arrays.asList("Attendees", "Speakers", "Organisers")));
        // Searching "glob" leaves only Bob, whose company Globex shows on his profile.
        UserFragment user = openUser(tab, "glob");
        assertEquals(Arrays.asList("Bob Brown"), names(page(tab)));
        waitFor(() -> texts(user.getView()).contains("Designer"));
        assertTrue(texts(user.getView()).containsAll(Arrays.asList("Bob Brown", "Globex")));
        // the photo opens full size
        user.getView().findViewById(R.id.image).performClick();
        Intent photo = started();
        assertEquals(ShowImageModalActivity.class.getName(), photo.getComponent().getClassName());
        launch(photo);
        // not an admin: no badges to give
        assertEquals(View.GONE, user.getView().findViewById(R.id.list).getVisibility());
        // a meeting can be booked with others, not with oneself
        assertEquals(View.VISIBLE, user.getView().findViewById(R.id.book_meeting).getVisibility());
        // Searching "alice" opens the logged-in user, and booking a meeting with oneself is
        // hidden.
        assertEquals(View.GONE, openUser(tab, "alice").getView().findViewById(R.id.book_meeting).getVisibility());

        ((EditText) tab.getView().findViewById(R.id.search_text)).setText("");
        // Clearing the search lists all four users again.
        assertEquals(4, names(page(tab)).size());
    }

    @Test
    public void anAdminGivesABadgeWithAReasonAfterConfirming() {
        // An admin account, for whom the badge grid is shown.
        loginAs("dana@example.com", "admin123");
        UserFragment user = openUser(openConnect(), "glob");
        ViewGroup badges = (ViewGroup) user.getView().findViewById(R.id.list);
        // Three badges are offered. The second one is b2, as the kept body below shows.
        waitFor(() -> badges.getVisibility() == View.VISIBLE && items(badges, R.id.badge_image).size() == 3);

        // "No" only closes the dialog
        items(badges, R.id.badge_image).get(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation reads the localized text, a space, then the user's name.
        assertEquals(text("badge_assignment.message.confirm") + " Bob Brown",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The negative button closes the dialog without sending anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.kept("badge_assignments").isEmpty());

        items(badges, R.id.badge_image).get(1).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText("Met everyone");
        // Confirming sends the badge together with the comment typed into the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.kept("badge_assignments").size() == 1);
        String kept = server.kept("badge_assignments").get(0);
        assertTrue(kept, kept.contains("\"badge_id\":\"b2\"") && kept.contains("Met everyone"));
        // The success toast appears once the award completes in the background.
        waitFor(() -> text("badge_assignment.message.success").equals(ShadowToast.getTextOfLatestToast()));
        // the user's screen shows the badge now held
        waitFor(() -> user.getView().findViewById(R.id.badges).getVisibility() == View.VISIBLE);
    }

    static View row(View chats, String name) {
        ViewGroup list = (ViewGroup) chats.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose texts include the name, or null.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /** The unread count shown on Bob's row, or null when none shows. */
    static String unread(View chats) {
        TextView unread = (TextView) row(chats, "Bob Brown").findViewById(R.id.unread);
        // A hidden count reads as null rather than as its old text.
        return unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : null;
    }

    Activity openChat() {
        loginAs("alice@example.com", "alice123");
        ConnectFragment tab = openConnect();
        tab.getView().findViewById(R.id.conversations).performClick();
        Intent opened = started();
        assertEquals(ConversationsModalActivity.class.getName(), opened.getComponent().getClassName());
        View chats = fragmentOf(launch(opened)).getView();
        waitFor(() -> texts(chats).contains("Bob Brown"));
        // a push for the chat counts one unread message on its row (no chat of an earlier test is open)
        Plato.openConversationId = null;
        // Posts a chat push from Bob for conversation ch1. Its row's count should read "1".
        PlatoNotification.showNotification(context, level(), "Bob Brown", "Hi", null, "c://ch1/u2", "Chat", "ch1");
        waitFor(() -> "1".equals(unread(chats)));
        View bob = row(chats, "Bob Brown");
        bob.performClick();
        Intent chat = started();
        assertEquals(ConversationModalActivity.class.getName(), chat.getComponent().getClassName());
        Activity screen = launch(chat);
        waitFor(() -> texts(fragmentOf(screen).getView()).contains("Coffee after the keynote?"));
        // read: the row's count is gone
        waitFor(() -> unread(chats) == null);
        return screen;
    }

    @Test
    public void aMessageSentIsReadBackInTheChat() {
        Activity screen = openChat();
        View chat = fragmentOf(screen).getView();
        EditText input = (EditText) chat.findViewById(R.id.comment_edit);

        // a blank message is not sent
        input.setText("  ");
        // The DONE action sends as the keyboard would. Whitespace only fails validation with a
        // toast.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(text("comment.message.validation"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.kept("chat_messages").isEmpty());

        input.setText("See you at the stand");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> server.kept("chat_messages").size() == 1);
        // After sending, the input clears and the message is listed in the chat.
        waitFor(() -> input.getText().length() == 0 && texts(fragmentOf(screen).getView().findViewById(R.id.list)).contains("See you at the stand"));
    }

    @Test
    public void aChatIsMutedFromItsActionIcon() {
        Activity screen = openChat();
        // The action icon toggles the mute, and the first tap sends muted true.
        screen.findViewById(R.id.modal_action).performClick();
        waitFor(() -> server.kept("chat_mutes").size() == 1);
        assertTrue(server.kept("chat_mutes").get(0).contains("\"muted\":true"));
        // the chat reads its state back before the next tap
        final Object[] muted = {null};
        ((ConversationFragment) fragmentOf(screen)).runAction(new Callback<Object>() {
            @Override
            public void onResult(boolean success, Object result) {
                // An array holds the result because the anonymous class can only capture
                // effectively final locals.
                muted[0] = result;
            }
        });
        // runAction reports the current mute state. Once it is true, the next tap sends muted
        // false.
        waitFor(() -> Boolean.TRUE.equals(muted[0]));
        screen.findViewById(R.id.modal_action).performClick();
        waitFor(() -> server.kept("chat_mutes").size() == 2);
        assertTrue(server.kept("chat_mutes").get(1).contains("\"muted\":false"));
    }

    @Test
    public void conversationsNeedALogin() {
        // Logged out, the conversations control opens the login screen instead of the
        // conversations list.
        config();
        ConnectFragment tab = (ConnectFragment) openTab("Connect");
        tab.getView().findViewById(R.id.conversations).performClick();
        Intent opened = started();
        assertTrue(opened.getComponent().getClassName().contains(".login."));
        assertFalse(opened.getComponent().getClassName().contains("Conversations"));
    }

    @Test
    public void conversationsSayWhenMessagesFailAfterTheChatsLoad() {
        loginAs("alice@example.com", "alice123");
        openConnect().getView().findViewById(R.id.conversations).performClick();
        View chats;
        // the chats are asked for while the server waits; the messages asked for after them fail
        synchronized (server) {
            chats = fragmentOf(launch(started())).getView();
            io.aida.plato.AppConfig.baseUrl = "http://127.0.0.1:1";
        }
        // Failing messages bring up the retry overlay over the loaded chats.
        waitFor(() -> chats.findViewById(R.id.retry_overlay).getVisibility() == View.VISIBLE);
        // Restored before the assertion so that a failure does not leave the address pointing at
        // the unreachable port.
        io.aida.plato.AppConfig.baseUrl = server.baseUrl();
        assertEquals(text("connect_message.message.load_error"), ShadowToast.getTextOfLatestToast());
    }
}
