package io.aida.plato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.arasthel.asyncjob.AsyncJob;
import com.microsoft.aad.adal.AuthenticationContext;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConfigRepository;
import io.aida.plato.data.ObjectCache;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.repository.CarrotDatabaseHelper;
import stubserver.StubServer;

/**
 * Base of the app's tests: one server replacement per JVM on a free loopback port, and before each
 * test a fresh server, store and caches. Helpers start the app, log in, open a tab or an item the
 * way the app does, wait for results and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static: started by the first test of the JVM and only reset after that.
     */
    protected static StubServer server;

    protected Context context;

    /** What each screen that follow() left showed: "ClassName [texts]". */
    protected final List<String> screens = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            // Port 0 takes any free port. The base URL is published as a system property here and
            // set in AppConfig below.
            server = StubServer.start(0);
            System.setProperty("plato.baseUrl", server.baseUrl());
        }
        // background jobs run in order on one thread: this one runs once those of earlier tests are done
        CountDownLatch earlierJobsDone = new CountDownLatch(1);
        new AsyncJob.AsyncJobBuilder<Void>().doInBackground(() -> {
            earlierJobsDone.countDown();
            return null;
        }).create().start();
        // If earlier jobs are still running after 60 seconds, the reset continues anyway.
        earlierJobsDone.await(60, TimeUnit.SECONDS);
        // The reset comes only after earlier jobs are done, so none of them writes to the fresh
        // server's state.
        server.reset();
        AppConfig.baseUrl = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
        // no Azure AD sign-in, and no token left from an earlier test
        AuthenticationContext.signInResult = null;
        new AuthenticationContext(context, null, false).getCache().removeAll();
        // Clearing the singleton makes the next use build a new database helper.
        field(CarrotDatabaseHelper.class, "instance").set(null, null);
        ((Map<?, ?>) field(ObjectCache.class, "objects").get(ObjectCache.getInstance())).clear();
        // No level is chosen, as on a first start.
        Plato.setCurrentLevel(null);
        // a fresh bus: screens of earlier tests stay registered on the old one
        field(EventBus.class, "defaultInstance").set(null, null);
        // The application registers on the new bus so that it still receives events.
        if (context instanceof Plato) EventBus.getDefault().register(context);
    }

    /**
     * Reads private fields by name: a renamed field makes every test fail here with
     * NoSuchFieldException.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected Level level() {
        return Plato.getCurrentLevel();
    }

    /** Runs the main looper's due work until the condition holds (network results arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        // Gives up after 60 seconds of real time and fails, listing the screens passed so far.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // Runs only main-looper work that is due now; delayed work waits for its time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A short real pause lets background threads, such as network calls, progress
                // between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out; screens so far: " + screens);
    }

    /** Creates, starts and resumes the activity an intent names. */
    protected Activity launch(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so intents built with
            // setClassName work too.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible in that order.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Follows each activity that is started, letting the app's delays pass, until one of the
     * given classes shows; returns it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> until) {
        // If from is already of the wanted class, it is returned without waiting.
        while (!until.isInstance(from)) {
            final Intent[] next = new Intent[1];
            waitFor(() -> {
                // Each poll moves the looper's clock on by 100 ms, so posted delays such as a
                // splash timer pass.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity consumes the intent, so each start is followed exactly
                // once.
                return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
            });
            // Recorded before moving on, so a timeout message shows the path taken.
            screens.add(from.getClass().getSimpleName() + " " + texts(from.getWindow().getDecorView()));
            from = launch(next[0]);
        }
        return (T) from;
    }

    /** Launches the launcher activity and follows the start until a screen of this class. */
    protected <T extends Activity> T startApp(Class<T> until) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, SplashActivity.class);
        return follow(launch(intent), until);
    }

    /** The start to the home screen (log in first, or the start stops at the login screen). */
    protected Activity startApp() {
        // The home class depends on the level and its configuration.
        return startApp(AppConfig.getHomeActivityClass(context, level()));
    }

    /** The organisation's configuration, fetched through the app if it is not stored yet. */
    protected PlatoApp config() {
        ConfigRepository store = level().createStore(context);
        // Fetches only when nothing is stored yet.
        if (store.getCachedConfig() == null) {
            final boolean[] done = {false};
            store.refreshConfig(new Callback<PlatoApp>() {
                @Override
                public void onResult(boolean success, PlatoApp value) {
                    // success is not read: a failed fetch still ends the wait, and the assert
                    // below then fails.
                    done[0] = true;
                }
            });
            waitFor(() -> done[0]);
        }
        assertNotNull("no configuration", store.getCachedConfig());
        return store.getCachedConfig();
    }

    /** Logs in through the app's UserService, as the email and password login screen does. */
    protected User loginAs(String email, String password) {
        // Makes sure the configuration is stored before logging in.
        config();
        final User[] user = {null};
        final boolean[] done = {false};
        new UserService(context, level()).authenticateWithEmailPassword(email, password, new Callback<User>() {
            @Override
            public void onResult(boolean success, User value) {
                user[0] = value;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // A failed login gives a null user and fails here, naming the email.
        assertNotNull("login failed for " + email, user[0]);
        return user[0];
    }

    /** A feature by name, id or type (the first of that type). */
    protected Feature feature(String nameOrType) {
        Feature feature = config().findFeatureByName(nameOrType);
        assertNotNull("no feature " + nameOrType, feature);
        return feature;
    }

    /**
     * Opens a feature as its home tab shows it: TabFactory's fragment, in FeatureModalActivity, with
     * TabFactory.buildFeatureIntent's extras (classes named, so tests build while some screens don't).
     */
    protected BaseFragment openTab(String nameOrType) {
        return (BaseFragment) fragmentOf(launch(modal("FeatureModalActivity", nameOrType)));
    }

    /** Opens an item as FeatureFragmentFactory.buildFeatureIntent does, in FeatureItemModalActivity. */
    protected BaseFeatureFragment openItem(String nameOrType, String itemId) {
        return (BaseFeatureFragment) fragmentOf(launch(modal("FeatureItemModalActivity", nameOrType).putExtra("item_id", itemId)));
    }

    private Intent modal(String activity, String feature) {
        // The feature must exist in the configuration, or feature() fails the test before anything
        // launches.
        return new Intent().setClassName(context, "io.aida.plato.activities.navigation." + activity)
                .putExtra("level", level()).putExtra("feature_id", feature(feature).getId());
    }

    protected Fragment fragmentOf(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The activity the app started last, once the main looper's due work has run; null if none. */
    protected Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the intent, so a second call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The views with this id under root, in layout order. */
    protected static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself counts. Matches are collected depth-first, parents before their
        // children.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** Taps the index-th view with this id, or the nearest enclosing view that listens for taps. */
    protected static void tap(View root, int id, int index) {
        // Fails with IndexOutOfBoundsException if fewer than index + 1 views match.
        View view = all(root, id).get(index);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The visible TextView (or button) under root that shows the text, or null. */
    protected static TextView find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, and INVISIBLE counts as hidden.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Exact whole-text match: case and spacing matter.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (and buttons) under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
