/*
 * Drives the app's Timeline tab and its related screens against the test server, asserting both
 * what is drawn and what the server recorded under names such as "likes", "comments", "posts",
 * "post_edits" and "post_deletes". The static helpers read cards out of the fragment's list view,
 * and every test finds rows through them by body text rather than by position. Most tests either
 * log in first or leave the user logged out, then open the tab and wait for the five seeded items.
 * Network work finishes asynchronously, so assertions that depend on it sit inside waitFor
 * conditions. The main looper is idled only where the test must prove that nothing happened.
 */
package io.aida.plato.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.Plato;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.home.HomeActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.TimelineItemModalActivity;
import io.aida.plato.activities.timeline.TimelineFragment;
import io.aida.plato.components.gcm.PushListenerService;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.RequestCodes;

/** The Timeline tab: posts and notifications listed, liked, commented on, written, edited and deleted; an item opened by id; a push shown. */
public class TimelineTest extends AppTestBase {

    static final String P1 = "Badges are ready at the front desk!", P2 = "View from the Main Hall", P3 = "Anyone up for lunch?";

    /** The cards of the list (its rows but the header). */
    static List<View> cards(TimelineFragment tab) {
        // The list's child views are the rows that currently exist as views. Any child that
        // contains a body view counts as a card, and the header at index 0 is skipped because it
        // has no body view.
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.list);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.body) != null) cards.add(list.getChildAt(i));
        }
        return cards;
    }

    static List<String> bodies(TimelineFragment tab) {
        List<String> bodies = new ArrayList<>();
        for (View card : cards(tab)) bodies.add(text(card, R.id.body));
        return bodies;
    }

    static View card(TimelineFragment tab, String body) {
        // Returns the first card whose body matches. When there is no match it throws
        // AssertionError, so a missing card fails the test with the body in the message instead of
        // causing a later NullPointerException.
        for (View card : cards(tab)) if (text(card, R.id.body).equals(body)) return card;
        throw new AssertionError("no card " + body);
    }

    static String text(View root, int id) {
        // When the id is not found under root, findViewById returns null and this line throws
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    TimelineFragment openTimeline() {
        TimelineFragment tab = (TimelineFragment) openTab("Timeline");
        // Five is the number of seeded posts and notifications, so the tab is only returned once
        // the first load has been drawn.
        waitFor(() -> cards(tab).size() >= 5);
        return tab;
    }

    String text(String key) {
        // Resolves a key through LocalizedStrings for the current level, so toast checks compare
        // against the localized message rather than fixed English text.
        return new LocalizedStrings(context, level()).translate(key);
    }

    Intent waitStarted() {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it read. getNextStartedActivity
        // removes each intent from the shadow's queue as it returns it, so successive calls see
        // successive launches.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void timelineListsPublishedPostsAndNotificationsNewestFirstUnderTheHeader() {
        TimelineFragment tab = openTimeline();
        // Posts and notifications are interleaved purely by recency; the last entry is a
        // notification.
        assertEquals(Arrays.asList(P3, "The keynote moved to 9:30.", P2, P1, "Doors open at 8:30. Grab a coffee in the Main Hall."), bodies(tab));
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.list);
        // Index 0 of the list is the header holding the new-post field, not a card.
        assertTrue("header first", list.getChildAt(0).findViewById(R.id.post_text) != null);
        View p1 = card(tab, P1);
        // Only the first word of the author line is compared, which leaves the rest of the
        // displayed name free to vary.
        assertEquals("Dana", text(p1, R.id.name).split(" ")[0]);
        assertEquals("3", text(p1, R.id.like_count));
        assertEquals("1", text(p1, R.id.comments_count));
        // A notification card shows its title in the name slot.
        assertEquals("Welcome!", text(card(tab, "Doors open at 8:30. Grab a coffee in the Main Hall."), R.id.name));
        // The card with media shows its media view, while the text-only card below hides it as
        // GONE.
        assertEquals(View.VISIBLE, card(tab, P2).findViewById(R.id.media).getVisibility());
        assertEquals(View.GONE, card(tab, P3).findViewById(R.id.media).getVisibility());
    }

    @Test
    public void postAndNotificationLikedAndUnliked() {
        loginAs("alice@example.com", "alice123");
        TimelineFragment tab = openTimeline();
        card(tab, P1).findViewById(R.id.like).performClick();
        // The wait requires both the server record and the redrawn count, so the count can be
        // checked after a single round trip (3 becomes 4).
        waitFor(() -> server.kept("likes").size() == 1 && text(card(tab, P1), R.id.like_count).equals("4"));
        // The recorded request body carries the liked item's id in quotes.
        assertTrue(server.kept("likes").get(0).contains("\"p1\""));
        card(tab, P1).findViewById(R.id.like).performClick();
        waitFor(() -> server.kept("unlikes").size() == 1 && text(card(tab, P1), R.id.like_count).equals("3"));
        // Unliking goes to "unlikes" and leaves the earlier "likes" record as the only one.
        assertEquals(1, server.kept("likes").size());

        String notification = "The keynote moved to 9:30.";
        card(tab, notification).findViewById(R.id.like).performClick();
        waitFor(() -> text(card(tab, notification), R.id.like_count).equals("1"));
        // The second "likes" record is the one for the notification, which shows that
        // notifications are liked through the same record list with their own id.
        assertTrue(server.kept("likes").get(1).contains("\"n2\""));
    }

    @Test
    public void likeWhenLoggedOutOpensLoginAndSendsNothing() {
        TimelineFragment tab = openTimeline();
        card(tab, P1).findViewById(R.id.like).performClick();
        assertTrue(waitStarted().getComponent().getClassName().contains(".login."));
        // Running pending main-looper work first means an empty "likes" list really shows that
        // nothing was sent, rather than that nothing had been sent yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.kept("likes").isEmpty());
        assertEquals("3", text(card(tab, P1), R.id.like_count));
    }

    @Test
    public void commentPostedWithDoneIsListedAndCountedOnTheTimelineAndTheOpenItem() {
        loginAs("alice@example.com", "alice123");
        TimelineFragment tab = openTimeline();
        // The item screen for p1 stays open during the comment, so the test can check below that
        // its count updates too.
        Activity item = launch(new IntentBuilder(new Intent(context, TimelineItemModalActivity.class)).put("level", level())
                .put("type", "Post").put("item_id", "p1").put("feature_id", "timeline").build());
        waitFor(() -> text(item.getWindow().getDecorView(), R.id.body).equals(P1));

        card(tab, P1).findViewById(R.id.comment).performClick();
        Intent intent = waitStarted();
        assertEquals(CommentsModalActivity.class.getName(), intent.getComponent().getClassName());
        View comments = fragmentOf(launch(intent)).getView();
        waitFor(() -> texts(comments).contains("Great start!"));

        EditText input = (EditText) comments.findViewById(R.id.comment_edit);
        // An empty input submitted with the Done action must not reach the server.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("an empty comment is refused", server.kept("comments").isEmpty());

        input.setText("Count me in");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // the input holds the text too: wait until it is cleared and the list shows the comment
        waitFor(() -> input.getText().length() == 0 && texts(comments).contains("Count me in"));
        assertEquals(1, server.kept("comments").size());
        // The comment count goes from 1 to 2 on both the timeline card and the open item.
        assertEquals("2", text(card(tab, P1), R.id.comments_count));
        assertEquals("2", text(item.getWindow().getDecorView(), R.id.comments_count));
    }

    @Test
    public void commentsOfANotificationReadWhenLoggedOutButPostingDisabled() {
        // The comments modal is opened directly for notification n1 without logging in.
        Activity modal = launch(new IntentBuilder(new Intent(context, CommentsModalActivity.class)).put("level", level())
                .put("identity", "n1").put("type", "Notification").build());
        View comments = fragmentOf(modal).getView();
        waitFor(() -> texts(comments).contains("See you there!"));
        // Existing comments load, but the input is disabled for a logged-out user.
        assertFalse(comments.findViewById(R.id.comment_edit).isEnabled());
    }

    @Test
    public void itemOpenedByIdAndUnknownIdOffersRetry() {
        Activity item = launch(new IntentBuilder(new Intent(context, TimelineItemModalActivity.class)).put("level", level())
                .put("type", "Post").put("item_id", "p2").put("feature_id", "timeline").build());
        View root = item.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.body).equals(P2));
        // Both the container and the media become visible once a known post loads.
        assertEquals(View.VISIBLE, root.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.media).getVisibility());

        Activity missing = launch(new IntentBuilder(new Intent(context, TimelineItemModalActivity.class)).put("level", level())
                .put("type", "Post").put("item_id", "nope").put("feature_id", "timeline").build());
        View retry = missing.findViewById(R.id.retry_overlay);
        // An unknown id leaves the container hidden and shows the retry overlay.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.container).getVisibility());
        missing.findViewById(R.id.retry).performClick();
        // Tapping retry hides the overlay at once. Because the id is still unknown, the overlay
        // comes back when the retried load fails.
        assertEquals(View.GONE, retry.getVisibility());
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void postWrittenWithAPictureShowsFirst() {
        loginAs("alice@example.com", "alice123");
        TimelineFragment tab = openTimeline();
        View header = ((ViewGroup) tab.getView().findViewById(R.id.list)).getChildAt(0);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A few bytes are registered as the content behind the URI, so the post flow can read a
        // picture without a real gallery.
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        // The image picker's result is delivered by calling onActivityResult directly with the
        // pickImage request code.
        tab.onActivityResult(RequestCodes.pickImage, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(View.VISIBLE, header.findViewById(R.id.post_image).getVisibility());
        ((EditText) header.findViewById(R.id.post_text)).setText("Hello from the hall");
        header.findViewById(R.id.post_button).performClick();
        waitFor(() -> bodies(tab).get(0).equals("Hello from the hall"));
        assertEquals(1, server.kept("posts").size());
        // The recorded post body mentions an image field, which shows the picture was sent along
        // with the text.
        assertTrue(server.kept("posts").get(0).contains("image"));
        assertEquals(View.VISIBLE, cards(tab).get(0).findViewById(R.id.media).getVisibility());
        // After a successful post the header resets: the text is emptied and the picture preview
        // is hidden again.
        assertEquals("", ((EditText) header.findViewById(R.id.post_text)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.post_image).getVisibility());

        // past a page of 20 items, the older ones come as the next page after the last one shown
        for (int i = 1; i <= 16; i++) {
            // Each post is awaited before the next one is written, so they land in order and
            // newest first.
            String text = "Post " + i;
            ((EditText) header.findViewById(R.id.post_text)).setText(text);
            header.findViewById(R.id.post_button).performClick();
            waitFor(() -> bodies(tab).contains(text));
        }
        // 5 seeded items, plus 1 picture post, plus 16 numbered posts, make 22 items. The first
        // page holds 20, so reaching 22 cards proves that the remaining 2 were loaded as the next
        // page and appended after the last card shown.
        waitFor(() -> cards(tab).size() == 22);
        // The oldest seeded item ends at index 21, the very end, after paging.
        assertEquals("Doors open at 8:30. Grab a coffee in the Main Hall.", bodies(tab).get(21));
    }

    @Test
    public void emptyPostIsRefusedWithoutARequest() {
        loginAs("alice@example.com", "alice123");
        TimelineFragment tab = openTimeline();
        View header = ((ViewGroup) tab.getView().findViewById(R.id.list)).getChildAt(0);
        ((EditText) header.findViewById(R.id.post_text)).setText("   ");
        header.findViewById(R.id.post_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is a localized toast. The server gets no request and the list keeps its five
        // cards.
        assertEquals(text("post.message.error"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.kept("posts").isEmpty());
        assertEquals(5, cards(tab).size());
    }

    @Test
    public void ownPostEditedThenDeletedOthersPostsOfferNothing() {
        loginAs("alice@example.com", "alice123");
        TimelineFragment tab = openTimeline();
        // Long-pressing another user's post is not handled, returns false and opens no dialog.
        assertFalse(card(tab, P1).performLongClick());
        assertNull(ShadowDialog.getLatestDialog());

        // The item screen for p2 is kept open so that the edit can be seen reaching it as well as
        // the list.
        Activity item = launch(new IntentBuilder(new Intent(context, TimelineItemModalActivity.class)).put("level", level())
                .put("type", "Post").put("item_id", "p2").put("feature_id", "timeline").build());
        waitFor(() -> text(item.getWindow().getDecorView(), R.id.body).equals(P2));

        // The logged-in user's own post answers a long press with a dialog.
        assertTrue(card(tab, P2).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = editText(dialog.getWindow().getDecorView());
        // The dialog's text field starts with the post's current body.
        assertEquals(P2, input.getText().toString());
        input.setText("View from the balcony");
        // The positive button saves the edit, which is recorded under "post_edits".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> bodies(tab).contains("View from the balcony"));
        assertEquals(1, server.kept("post_edits").size());
        waitFor(() -> text(item.getWindow().getDecorView(), R.id.body).equals("View from the balcony"));

        assertTrue(card(tab, "View from the balcony").performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.kept("post_deletes").size() == 1 && !bodies(tab).contains("View from the balcony"));
        // Deleting removes the card, leaving 4 of the 5.
        assertEquals(4, cards(tab).size());
    }

    @Test
    public void offlineTimelineShowsWhatWasStoredAndSaysSo() {
        // The first open loads the timeline, so the items are stored before going offline.
        openTimeline();
        // Points the app at an address where the test expects every connection to fail.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        TimelineFragment again = (TimelineFragment) openTab("Timeline");
        waitFor(() -> text("connection.message.error").equals(ShadowToast.getTextOfLatestToast()));
        // With the fetch failing, the tab still shows the five stored cards and announces the
        // connection error as a toast.
        assertEquals(5, cards(again).size());
    }

    @Test
    public void pushMessageShownAsANotificationWithItsPictureThatOpensItsItem() throws Exception {
        config();
        java.lang.reflect.Field started = Plato.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        // The static counter on Plato is set to 0 before each push that is checked as a system
        // notification. The home-screen push later on is sent after HomeActivity is launched, with
        // no reset.
        started.set(null, 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        push(new Intent(context, PushListenerService.class).putExtra("title", "New like").putExtra("text", "Dana liked your post")
                .putExtra("image_url", server.baseUrl() + "/files/images/cover.png").putExtra("action_url", "Q://x/p1/like/timeline").putExtra("id", "n9"));
        // The notification is posted asynchronously, once its picture fetch has finished.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New like", shadowOf(shown).getContentTitle().toString());
        assertEquals("Dana liked your post", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        // The content intent carries a stack of intents, and the last one is the screen that
        // opens. Here it is the item screen for p1.
        Intent open = stack[stack.length - 1];
        assertEquals(TimelineItemModalActivity.class.getName(), open.getComponent().getClassName());
        Activity item = launch(open);
        waitFor(() -> text(item.getWindow().getDecorView(), R.id.body).equals(P1));

        // a second push for the same screen, while the first one's is still there, opens its own item
        started.set(null, 0);
        push(new Intent(context, PushListenerService.class).putExtra("title", "New like").putExtra("text", "p2")
                .putExtra("action_url", "Q://x/p2/like/timeline").putExtra("id", "np2"));
        // getNotification(0) reads the notification held under id 0. The test expects each later
        // push to replace it there, so it waits for the new content text.
        waitFor(() -> "p2".equals(String.valueOf(shadowOf(shadowOf(manager).getNotification(0)).getContentText())));
        stack = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntents();
        Activity second = launch(stack[stack.length - 1]);
        waitFor(() -> text(second.getWindow().getDecorView(), R.id.body).equals(P2));

        // no target and a picture that can't be had: the notification still shows, opens the app
        started.set(null, 0);
        push(new Intent(context, PushListenerService.class).putExtra("title", "Hello").putExtra("text", "Welcome")
                .putExtra("image_url", server.baseUrl() + "/files/images/none.png"));
        waitFor(() -> "Hello".equals(String.valueOf(shadowOf(shadowOf(manager).getNotification(0)).getContentTitle())));
        Notification plain = shadowOf(manager).getNotification(0);
        // When the picture URL cannot be fetched, the notification is still shown but carries no
        // picture.
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        // With no action_url, tapping the notification opens the app's launch activity for the
        // level.
        assertEquals(AppConfig.getLaunchActivity(context, level()).getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // while the app is open, the home screen shows the push in a bar whose action opens its item
        View home = launch(new Intent(context, HomeActivity.class).putExtra("level", level())).getWindow().getDecorView();
        push(new Intent(context, PushListenerService.class).putExtra("title", "New like").putExtra("text", "Dana liked your post")
                .putExtra("action_url", "Q://x/p1/like/timeline").putExtra("id", "n10"));
        // The in-app bar is found by its "Open" action, and its text joins the title and the text
        // with a colon.
        waitFor(() -> find(home, "Open") != null);
        assertTrue(texts(home).contains("New like: Dana liked your post"));
        find(home, "Open").performClick();
        assertEquals(TimelineItemModalActivity.class.getName(), waitStarted().getComponent().getClassName());
        // Tapping the action both starts the item screen and dismisses the bar.
        assertNull(find(home, "Open"));
        // unanswered, the bar goes after its time
        push(new Intent(context, PushListenerService.class).putExtra("title", "Hello").putExtra("text", "Welcome"));
        waitFor(() -> find(home, "Open") != null);
        // Advancing the main looper's clock by three seconds lets the bar's display time run out
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(find(home, "Open"));
    }

    void push(Intent message) {
        // Creates the service and delivers the intent through onStartCommand with flags 0 and
        // start id 1, as the system would for one start request.
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
    }

    static EditText editText(View root) {
        // Searches depth-first and returns the first EditText found in child order, or null when
        // the tree has none. The dialog's input is reached this way without knowing its id.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
