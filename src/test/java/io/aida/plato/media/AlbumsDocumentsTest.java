/*
 * Drives the gallery and documents screens through Robolectric against the shared stub server. It
 * opens albums, pages and shares images, plays videos to the end, and lists, opens and saves
 * documents. Each test starts from a tab or a directly launched activity, launches each Intent the
 * app starts, and checks views, toasts, local stores and the requests the server kept. waitStarted
 * and waitFor carry the tests across asynchronous loads. finishesStoredLocally reads the local
 * completion records for album "al2", so a test can tell records that are stored from those still
 * flagged dirty. The test that points AppConfig.baseUrl elsewhere restores it in a finally block.
 */
package io.aida.plato.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.albums.AlbumImagesPagerModalActivity;
import io.aida.plato.activities.albums.AlbumModalActivity;
import io.aida.plato.activities.albums.YouTubeFullScreenPlayerActivity;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.documents.DocumentDirectModalActivity;
import io.aida.plato.data.DocumentStore;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.repository.base.UserVideoCompletionRepository;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.IntentBuilder;
import stubserver.StubServer;

/** Albums (images paged and shared, videos finished once) and documents (listed, downloaded, opened). */
public class AlbumsDocumentsTest extends AppTestBase {

    /**
     * Waits until the app has started an activity and returns that Intent; the one-element array
     * exists because a lambda can only capture effectively final locals, so it is the slot the
     * lambda writes the result into.
     */
    Intent waitStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        return next[0];
    }

    /**
     * Resolves a message key through LocalizedStrings for the current level, so toast assertions
     * compare against the same text the app shows rather than a hard-coded string.
     */
    String text(String key) {
        return new LocalizedStrings(context, level()).translate(key);
    }

    @Test
    public void albumsListedAndAnImagePagedAndShared() {
        View tab = openTab("Gallery").getView();
        waitFor(() -> texts(tab).contains("Videos"));
        // The order matters: the first album is tapped for images here, and openVideoAlbum taps
        // index 1 for "Videos".
        assertEquals(Arrays.asList("Day one", "Videos"), texts(tab));

        tap(tab, R.id.image, 0);
        Activity album = launch(waitStarted());
        assertTrue(album instanceof AlbumModalActivity);
        View grid = fragmentOf(album).getView();
        assertEquals(2, all(grid, R.id.caption_card).size());

        tap(grid, R.id.image, 1);
        Activity pagerScreen = launch(waitStarted());
        assertTrue(pagerScreen instanceof AlbumImagesPagerModalActivity);
        // Tapping the second image (index 1) must open the pager on that same page, which the next
        // assertion checks.
        ViewPager pager = (ViewPager) fragmentOf(pagerScreen).getView().findViewById(R.id.list);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(pager).contains("Morning coffee"));
        pager.setCurrentItem(0);
        // Idling the main looper lets the pager lay out page 0 before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(pager).contains("A full Main Hall"));

        pagerScreen.findViewById(R.id.modal_action).performClick();
        Intent chooser = waitStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream must point at a file that really exists on disk, not only carry a Uri.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    Activity openVideoAlbum() {
        View tab = openTab("Gallery").getView();
        waitFor(() -> texts(tab).contains("Videos"));
        tap(tab, R.id.image, 1);
        Activity album = launch(waitStarted());
        waitFor(() -> texts(fragmentOf(album).getView()).contains("Highlights"));
        return album;
    }

    /**
     * dirtyOnly true counts only entries listDirtyEntities returns, false counts every stored
     * entry; after a successful send the first should be 0 and the second 1.
     */
    int finishesStoredLocally(boolean dirtyOnly) {
        UserVideoCompletionRepository store = new UserVideoCompletionRepository(context, level(),
                PrefsHelper.getAttendeeIdentity(context), "gallery", "al2");
        return (dirtyOnly ? store.listDirtyEntities() : store.listEntities()).size();
    }

    void playToEnd(Intent player) {
        launch(player);
        // Runs the main looper 100 ms past videoMillis, so the player's end has passed and its
        // completion handling has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YouTubePlayerSupportFragment.videoMillis + 100));
    }

    @Test
    public void aFinishedVideoIsRecordedOnceAndItsLinkShared() {
        loginAs("alice@example.com", "alice123");
        View list = fragmentOf(openVideoAlbum()).getView();

        list.findViewById(R.id.share).performClick();
        // The share action starts a chooser, so the actual share Intent is read from its
        // EXTRA_INTENT.
        Intent share = ((Intent) waitStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(list, R.id.title, 0);
        Intent player = waitStarted();
        assertEquals(YouTubeFullScreenPlayerActivity.class.getName(), player.getComponent().getClassName());
        playToEnd(player);
        // Both conditions together mean the finish reached the server and the local record is no
        // longer dirty; checking only the server count could pass before the local store is
        // updated.
        waitFor(() -> server.kept("finishes").size() == 1 && finishesStoredLocally(true) == 0);
        assertTrue(server.kept("finishes").get(0).contains("\"item_id\":\"gi3\""));

        // a second play finds the stored record and sends nothing
        playToEnd(player);
        // Exactly one stored entry and none dirty after the second play shows no duplicate record
        // was created.
        assertEquals(1, finishesStoredLocally(false));
        assertEquals(0, finishesStoredLocally(true));
        assertEquals(1, server.kept("finishes").size());
    }

    @Test
    public void aVideoFinishedLoggedOutIsNotRecorded() {
        // config() is used without loginAs, so no user is logged in.
        config();
        View list = fragmentOf(openVideoAlbum()).getView();
        tap(list, R.id.title, 0);
        playToEnd(waitStarted());
        // The extra 500 ms gives any late request time to reach the server before asserting that
        // nothing was kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, server.kept("finishes").size());
    }

    @Test(expected = IllegalStateException.class)
    public void thePlayerNeedsAVideoId() {
        Intent intent = new Intent(context, YouTubeFullScreenPlayerActivity.class);
        // The intent carries level and feature_id but no video id, which is what should make the
        // launch throw IllegalStateException.
        new IntentBuilder(intent).put("level", level()).put("feature_id", "gallery").build();
        launch(intent);
    }

    View openDocuments() {
        View tab = openTab("Documents").getView();
        waitFor(() -> texts(tab).contains("Code of conduct"));
        return tab;
    }

    @Test
    public void documentsListedAndOneDownloadedThenOpened() throws Exception {
        View tab = openDocuments();
        assertEquals(Arrays.asList("Venue guide", "Code of conduct"), texts(tab));
        List<View> downloadCards = all(tab, R.id.download_card);
        // Only the first document shows its download card; the second's is GONE.
        assertEquals(View.VISIBLE, downloadCards.get(0).getVisibility());
        assertEquals(View.GONE, downloadCards.get(1).getVisibility());

        tap(tab, R.id.title, 0);
        Intent view = waitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The opened Uri must be exactly this file in the level's documents directory, and
        // length() > 0 proves the download wrote content.
        File file = new File(FileStorage.getDocumentsDir(context, level()), "documents_venue-guide.pdf");
        assertEquals(file.getPath(), view.getData().getPath());
        assertTrue(file.length() > 0);
    }

    @Test
    public void aDocumentSavedForLaterIsRecordedOnce() {
        loginAs("alice@example.com", "alice123");
        View tab = openDocuments();
        all(tab, R.id.download).get(0).performClick();
        waitFor(() -> server.kept("downloads").size() == 1);
        assertTrue(server.kept("downloads").get(0).contains("\"document_id\":\"d1\""));
        // Waiting on the localized toast confirms the app reported the save only after the server
        // call.
        waitFor(() -> text("document.message.document_downloaded").equals(ShadowToast.getTextOfLatestToast()));
        // A non-null reference shows the save was also recorded in the local DocumentStore.
        assertNotNull(new DocumentStore(context, "documents", level()).getDocumentReference("d1"));

        // Clearing toasts first is what lets assertNull below prove the second click showed
        // nothing.
        ShadowToast.reset();
        all(tab, R.id.download).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        // Still one kept request: a document already saved is not sent again.
        assertEquals(1, server.kept("downloads").size());
    }

    @Test
    public void withoutAPdfViewerTheUserIsSentToTheStore() {
        View tab = openDocuments();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an Intent, so the PDF viewer launch fails and the app has to fall back
        // to its install message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(tab, R.id.title, 0);
        waitFor(() -> text("document.message.install_pdf_viewer").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDocumentOpensFromItsIdAlone() {
        config();
        Intent intent = new Intent(context, DocumentDirectModalActivity.class);
        new IntentBuilder(intent).put("level", level()).put("item_id", "d1").build();
        Activity screen = launch(intent);
        // An item id alone is enough for the screen to load and show the document.
        waitFor(() -> texts(fragmentOf(screen).getView()).contains("Venue guide"));

        intent = new Intent(context, DocumentDirectModalActivity.class);
        new IntentBuilder(intent).put("level", level()).put("item_id", "nope").build();
        Activity missing = launch(intent);
        // An unknown id must leave the error view visible, show the connection error toast and
        // show none of the real document's text.
        View error = fragmentOf(missing).getView().findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(text("connection.message.error"), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(fragmentOf(missing).getView()).contains("Venue guide"));
    }

    @Test
    public void aDownloadThatFailsIsReportedAndNotRecorded() throws Exception {
        // the list comes from a server that then goes away
        StubServer gone = StubServer.start(0);
        // The list is loaded from this second server so it can be stopped afterwards while the
        // shared one keeps running.
        AppConfig.baseUrl = gone.baseUrl();
        try {
            loginAs("alice@example.com", "alice123");
            View tab = openDocuments();
            // The first row's progress view is captured before stopping the server, so both
            // failure paths can be checked for hiding it again.
            View progress = all(tab, R.id.progress).get(0);
            gone.stop();
            // opening from the row
            tap(tab, R.id.title, 0);
            waitFor(() -> text("connection.message.error").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, progress.getVisibility());
            // saving for later from the icon
            ShadowToast.reset();
            all(tab, R.id.download).get(0).performClick();
            waitFor(() -> text("connection.message.error").equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, progress.getVisibility());
            // No DocumentStore reference after the failed save means a failure is not recorded
            // locally.
            assertNull(new DocumentStore(context, "documents", level()).getDocumentReference("d1"));
        } finally {
            // Restoring the shared server's URL in finally keeps later tests working even when an
            // assertion above fails.
            AppConfig.baseUrl = server.baseUrl();
        }
    }
}
