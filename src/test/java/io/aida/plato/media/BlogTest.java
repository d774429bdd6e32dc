/*
 * Exercises the blog tab against the stub server: listing posts, liking and unliking them, opening
 * a post and recording its view once, and showing a post's location on a map. Tests log in with
 * loginAs when an action needs a user and use config() alone to check the logged-out paths. Each
 * check reads the views the app rendered and the requests server.kept collected, and waitFor
 * bridges the asynchronous loads. The last test posts a PostEvent while a post is still loading
 * and asserts no ERROR is logged under the "Event" tag.
 */
package io.aida.plato.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import io.aida.plato.AppTestBase;
import io.aida.plato.activities.blog.BlogDetailFragment;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/** The Blogs tab: posts listed, liked and unliked, opened (a view recorded once), a location shown. */
public class BlogTest extends AppTestBase {

    /**
     * Opens the Blog tab and waits until the first post's title is rendered, so callers can index
     * rows right away.
     */
    View openBlogs() {
        View tab = openTab("Blog").getView();
        waitFor(() -> texts(tab).contains("Ten tips for your first summit"));
        return tab;
    }

    @Test
    public void blogsListedThenOneLikedAndUnliked() {
        loginAs("alice@example.com", "alice123");
        View tab = openBlogs();
        assertTrue(texts(tab).containsAll(java.util.Arrays.asList("Meet our speakers", "Getting around the venue", "Main Hall")));

        all(tab, R.id.like).get(0).performClick();
        waitFor(() -> server.kept("likes").size() == 1);
        // The kept like request must name the first post, "b1".
        assertTrue(server.kept("likes").get(0).contains("b1"));
        // the list reloads its counts from the server
        waitFor(() -> texts(all(tab, R.id.container).get(0)).contains("5"));

        all(tab, R.id.like).get(0).performClick();
        waitFor(() -> server.kept("unlikes").size() == 1);
        // Unliking brings the count back to 4, and the like list stays at one request, so the
        // second tap sent an unlike rather than another like.
        waitFor(() -> texts(all(tab, R.id.container).get(0)).contains("4"));
        assertEquals(1, server.kept("likes").size());
    }

    @Test
    public void likingLoggedOutOpensTheLogin() {
        config();
        View tab = openBlogs();
        all(tab, R.id.like).get(0).performClick();
        // Logged out, the like tap starts the login activity instead of sending a request.
        Intent login = started();
        assertTrue(login.getComponent().getClassName().contains(".login."));
        assertEquals(0, server.kept("likes").size());
    }

    @Test
    public void aPostOpensFromTheListAndItsViewIsRecordedOnce() {
        loginAs("alice@example.com", "alice123");
        View tab = openBlogs();
        View card = all(tab, R.id.title).get(1);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        Intent item = started();
        Activity screen = launch(item);
        BlogDetailFragment detail = (BlogDetailFragment) fragmentOf(screen);
        waitFor(() -> texts(detail.getView()).contains("Meet our speakers"));
        waitFor(() -> server.kept("views").size() == 1);
        // The recorded view must be for the second post, "b2", the one tapped.
        assertTrue(server.kept("views").get(0).contains("b2"));

        // Relaunching the same Intent and idling 500 ms must not add a second view request.
        launch(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, server.kept("views").size());
    }

    @Test
    public void anUnknownPostShowsTheError() {
        config();
        BlogDetailFragment detail = (BlogDetailFragment) openItem("Blog", "nope");
        View error = detail.getView().findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // An unknown post id shows the error view and the localized blog error toast, and no view
        // is recorded.
        assertEquals(new LocalizedStrings(context, level()).translate("blog.message.error"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.kept("views").size());
    }

    @Test
    public void aLocationOpensOnAMapWithAMarker() {
        View tab = openBlogs();
        // the comment and author buttons open the post's comments and its author
        all(tab, R.id.comment).get(0).performClick();
        Intent comments = started();
        assertTrue(comments.getComponent().getClassName().endsWith("CommentsModalActivity"));
        assertEquals("Blog", comments.getStringExtra("type"));
        all(tab, R.id.author).get(0).performClick();
        assertTrue(started().getComponent().getClassName().endsWith("UserModalActivity"));

        // the post without a location shows none
        assertEquals(View.GONE, all(tab, R.id.location_container).get(1).getVisibility());
        all(tab, R.id.location_container).get(0).performClick();
        Intent intent = started();
        assertEquals(LocationModalActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = launch(intent);
        View page = fragmentOf(screen).getView();
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("Main Hall", "1 Harbour Road")));
        // The map lives in a child fragment of the screen's fragment, looked up by its container
        // id.
        SupportMapFragment map = (SupportMapFragment) fragmentOf(screen).getChildFragmentManager().findFragmentById(R.id.map_container);
        // Exactly one marker is expected, for the post's single location.
        waitFor(() -> map.getMap().getMarkers().size() == 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.map_container).getVisibility());
    }

    @Test
    public void aPostEventWhileThePostIsFetchedIsPassedOver() {
        config();
        BlogDetailFragment detail;
        // Opening the post and posting the event inside one synchronized block on server is meant,
        // per the test's name, to deliver the event while the post is still being fetched.
        synchronized (server) {
            detail = (BlogDetailFragment) openItem("Blog", "b1");
            EventBus.getDefault().post(new PostEvent("{\"id\":\"b1\",\"title\":\"Liked elsewhere\"}", "Blog"));
        }
        View page = detail.getView();
        waitFor(() -> texts(page).contains("Ten tips for your first summit"));
        // The fetched post still renders, and no ERROR entry was logged under the "Event" tag.
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.type == Log.ERROR));
    }
}
