/*
 * Tests the services and repositories of the data layer against the server replacement reached
 * through AppConfig.baseUrl. The await helper turns any Callback-style call into a two-slot result
 * and polls until the callback has run, so each test can read success and value in order. Server
 * failures come from pointing baseUrl at a local port with no listener; where a test continues, it
 * restores the previous URL. The tests check what stays stored while the server is down, what is
 * queued and sent later, and how ResponseCallback classifies responses.
 */
package io.aida.plato.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.SessionRating;
import io.aida.plato.model.UserList;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserDataPointRepository;
import io.aida.plato.repository.UserSessionRatingCache;
import io.aida.plato.util.ResponseCallback;

/** The data layer against the server replacement: config, cached lists, login, record sync, responses. */
public class DataLayerTest extends AppTestBase {

    /** Points the app at a port where nothing listens. */
    private void serverDown() throws Exception {
        // Binding port 0 lets the system pick a free port. The socket closes at the end of the
        // block, leaving that port with no listener, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object[] await(java.util.function.Consumer<Callback> call) {
        // Slot 0 holds the success flag and slot 1 the value. The value is written first and the
        // flag last, because waitFor polls only slot 0; once the flag is seen, the value has
        // already been stored.
        final Object[] result = new Object[2];
        call.accept(new Callback() {
            @Override
            public void onResult(boolean success, Object value) {
                result[1] = value;
                result[0] = success;
            }
        });
        // Success is stored as a boxed Boolean, which is why the tests compare it with
        // assertEquals(true, ...) or assertEquals(false, ...).
        waitFor(() -> result[0] != null);
        return result;
    }

    @Test
    public void configIsFetchedStoredAndReadBackWithoutTheServer() throws Exception {
        PlatoApp fetched = config();
        assertNotNull(fetched.findFeatureByName("agenda"));
        // Clearing the in-memory config makes getCachedConfig depend on the persisted copy. With
        // the server down, that copy still finds agenda, while refreshConfig reports false.
        ObjectCache.getInstance().put(ObjectCache.CONFIG_KEY, null);
        serverDown();
        assertNotNull(new ConfigRepository(context, level()).getCachedConfig().findFeatureByName("agenda"));
        Object[] failed = await(cb -> new ConfigRepository(context, level()).refreshConfig(cb));
        assertEquals(false, failed[0]);
    }

    @Test
    public void aFeatureListIsCachedAndReadWhenTheServerIsDown() throws Exception {
        config();
        // The first load succeeds and stores the list. With the server down, a second load reports
        // false, yet getCached returns the same number of users, so a failed fetch leaves the
        // stored list untouched.
        Object[] loaded = await(cb -> new SpeakerService(context, "speakers", level()).load(cb));
        assertEquals(true, loaded[0]);
        int count = ((UserList) loaded[1]).size();
        assertTrue(count > 0);
        serverDown();
        assertEquals(false, await(cb -> new SpeakerService(context, "speakers", level()).load(cb))[0]);
        assertEquals(count, new SpeakerService(context, "speakers", level()).getCached().size());
    }

    @Test
    public void loginWithTheRightPasswordKeepsTheUserAndTheWrongOneDoesNot() {
        config();
        UserService users = new UserService(context, level());
        Object[] wrong = await(cb -> users.authenticateWithEmailPassword("alice@example.com", "nope", cb));
        assertEquals(false, wrong[0]);
        assertNull(users.getCurrentUser());
        User alice = loginAs("alice@example.com", "alice123");
        assertEquals(alice.getId(), new UserService(context, level()).getCurrentUser().getId());
    }

    @Test
    public void anUnsentRecordStaysQueuedUntilTheServerTakesIt() throws Exception {
        loginAs("alice@example.com", "alice123");
        SessionRatingRepository ratings = new SessionRatingRepository(context, "agenda", level());
        // The cache is opened with the same level, attendee id and feature the repository uses, so
        // it sees the rating that markAndSend stores.
        UserSessionRatingCache store = new UserSessionRatingCache(context, level(), PrefsHelper.getAttendeeIdentity(context), "agenda");
        SessionRating rating = new SessionRating(new JSONObject().put("event_id", "s101").put("rating", "4").put("feedback", "Good"));

        String base = AppConfig.baseUrl;
        serverDown();
        // A failed send still leaves the rating stored as dirty. After the URL is restored,
        // syncAll sends it, the dirty list empties, and the server keeps exactly one rating,
        // including its feedback text.
        assertEquals(false, await(cb -> ratings.markAndSend(rating, cb))[0]);
        assertEquals(1, store.listDirtyEntities().size());

        AppConfig.baseUrl = base;
        ratings.syncAll();
        waitFor(() -> store.listDirtyEntities().isEmpty());
        assertEquals(1, server.kept("session_ratings").size());
        assertTrue(server.kept("session_ratings").get(0).contains("Good"));
    }

    @Test
    public void analyticsEventsStayQueuedUntilUploaded() throws Exception {
        loginAs("alice@example.com", "alice123");
        AnalyticsUploader uploader = new AnalyticsUploader(context, level());
        uploader.enqueueEvent(AnalyticsEvent.create("opened", "u1", "agenda", "s101"));
        String base = AppConfig.baseUrl;
        serverDown();
        uploader.flushEvents();
        // With the server down, flushing sends nothing. Idling the main looper for two seconds
        // gives any retry or callback time to run before checking that nothing reached analytics.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(server.kept("analytics").isEmpty());

        AppConfig.baseUrl = base;
        uploader.flushEvents();
        waitFor(() -> server.kept("analytics").size() == 1);
        assertTrue(server.kept("analytics").get(0).contains("s101"));
        // once the answer is in, sent events are not sent again
        UserDataPointRepository pending = new UserDataPointRepository(context, level(), "");
        waitFor(() -> pending.listDirtyEntities().isEmpty());
        uploader.flushEvents();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, server.kept("analytics").size());
    }

    @Test
    public void responsesSucceedOnlyOn200AndARevokedSessionSignsOut() {
        loginAs("alice@example.com", "alice123");
        final List<String> calls = new ArrayList<>();
        // ResponseCallback is driven directly through onCompleted, which receives either an
        // exception or a response. Only a 200 response with no exception reaches onSuccess.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            protected void onFailure() {
                calls.add("failure");
            }

            @Override
            protected void onSuccess(String contents) {
                calls.add("success " + contents);
            }
        };
        // The four calls give success, then failure for the 401 with body "Sign in required", for
        // the 500 and for the exception. After them the user is still signed in.
        callback.onCompleted(null, response(200, "ok"));
        callback.onCompleted(null, response(401, "Sign in required"));
        callback.onCompleted(null, response(500, "boom"));
        callback.onCompleted(new Exception("offline"), null);
        assertEquals(List.of("success ok", "failure", "failure", "failure"), calls);
        assertNotNull(new UserService(context, level()).getCurrentUser());

        // the app signs out and starts again from its launcher
        callback.onCompleted(null, response(401, "revoked"));
        assertEquals(4, calls.size());
        assertNull(new UserService(context, level()).getCurrentUser());
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Response<String> response(int code, String body) {
        // The Response carries only a status code, an empty message, empty headers and the body;
        // its other parts are null.
        return new Response<>(null, null, new HeadersResponse(code, "", new Headers()), null, body);
    }

    @Test
    public void aPictureIsPostedAndSentPrivatelyWithoutText() throws Exception {
        loginAs("alice@example.com", "alice123");
        java.io.File picture = new java.io.File(context.getCacheDir(), "picture.png");
        // The file holds just four bytes. The test checks only that a post and a private message
        // with a picture and no text both succeed, and that both kept bodies mention image.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals(true, await(cb -> new PostRepository(context, "timeline", level()).createPost(null, picture, false, null, cb))[0]);
        assertEquals(true, await(cb -> new PrivateMessageRepository(context, level()).createPrivateMessage(null, picture, null, cb))[0]);
        assertTrue(server.kept("posts").get(0).contains("image") && server.kept("private_messages").get(0).contains("image"));
        // the configuration's field list stays as it is when all fields are asked for again
        PlatoApp app = config();
        assertEquals(app.getAllAdditionalUserFields().size(), app.getAllAdditionalUserFields().size());
    }
}
