/*
 * Walks the app's launch path: the splash and first-time download, the language choice, the splash
 * images and login, then the home screen, whose tabs follow the enabled features. Navigation is
 * checked against the screens recorded on the way and against the next started intent, which
 * next() waits for and home() builds into a resumed HomeActivity. Other tests cover a home tab
 * fetching its content when selected, the download's retry with the server down, the upgrade
 * screen for a config that needs a newer app, a feature group and a feature item opening their
 * screens, and a home torn down while its loads are held back.
 */
package io.aida.plato.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.aida.plato.AppConfig;
import io.aida.plato.AppTestBase;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.home.HomeActivity;
import io.aida.plato.activities.login.EmailPasswordLoginActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.activities.splash.LanguageSelectionModalActivity;
import io.aida.plato.activities.splash.UpgradeActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.data.ObjectCache;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;

/** The start: splash, first-time download, language, home tabs; a feature and an item opened. */
public class StartTest extends AppTestBase {

    /**
     * Takes the next started activity intent, waiting until there is one. The one-element array
     * lets the lambda store the value it checked, since a lambda cannot assign a local variable.
     */
    private Intent next() {
        final Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The home screen created and resumed but not yet laid out: the pager makes its tab pages
     * (the feature screens) only when it is measured.
     */
    private HomeActivity home(Intent intent) {
        // Fails before building anything if the intent is not for the home screen.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Moves the activity to resumed by hand, with postCreate given no saved state.
        return Robolectric.buildActivity(HomeActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    @Test
    public void firstStartDownloadsAsksTheLanguageThenShowsATabPerFeature() throws Exception {
        // The screens passed on the way to the language chooser are recorded: the splash first,
        // then the download.
        LanguageSelectionModalActivity languages = startApp(LanguageSelectionModalActivity.class);
        assertTrue(screens.get(0), screens.get(0).startsWith("SplashActivity"));
        assertTrue(screens.get(1), screens.get(1).startsWith("FirstTimeDownloadActivity"));
        // By the time the language screen appears, the download has cached the config and saved
        // the splash image.
        assertEquals("Plato Summit", level().createStore(context).getCachedConfig().getName());
        assertTrue(new File(FileStorage.getSplashDir(context, level()), "splash1.png").isFile());

        // apply with no language chosen: a toast, and the screen stays
        languages.findViewById(R.id.apply).performClick();
        assertEquals("Select language", ShadowToast.getTextOfLatestToast());
        assertFalse(languages.isFinishing());

        RecyclerView list = (RecyclerView) languages.findViewById(R.id.list);
        // Both languages are listed, in this order.
        assertEquals("[English, Français]", texts(list).toString());
        clickText(list, "Français");
        languages.findViewById(R.id.apply).performClick();
        // Choosing French saves its code, and applying it starts RegistrationIntentService.
        assertEquals("fr", PrefsHelper.getLanguage(context));
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // the splash images, then the login screen in French; skipping it opens home
        Activity login = follow(languages, EmailPasswordLoginActivity.class);
        // The fourth screen recorded is the image rotation, shown between the language choice and
        // the login.
        assertTrue(screens.get(3), screens.get(3).startsWith("ImageRotationActivity"));
        // The login button's label is in French, so the chosen language has taken effect.
        assertEquals("Se connecter", ((TextView) login.findViewById(R.id.login)).getText().toString());
        login.findViewById(R.id.skip_login).performClick();
        // Skipping login starts home, which is built without layout so its tab bar can be read
        // directly.
        HomeActivity home = home(next());

        List<String> features = new ArrayList<>();
        // One tab per enabled feature, in the same order, and one navigation row per feature.
        for (Feature feature : config().getEnabledFeatures()) features.add(feature.getName());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(features, titles);
        assertEquals("Timeline", titles.get(0));
        assertEquals("Plato Summit", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        assertEquals(features.size(), ((ListView) home.findViewById(R.id.nav_list)).getAdapter().getCount());
    }

    @Test
    public void aHomeTabFetchesItsContentWhenTheUserSelectsIt() {
        // The language is stored in advance, so this run reaches the login screen.
        PrefsHelper.setLanguage(context, "en");
        EmailPasswordLoginActivity login = startApp(EmailPasswordLoginActivity.class);
        login.findViewById(R.id.skip_login).performClick();
        HomeActivity home = follow(login, HomeActivity.class);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        // Finds the Agenda tab by its title; if no tab has that title, getTabAt returns null and
        // the loop throws. Checking that Agenda is not the first tab makes selecting it a real
        // change of page.
        int agenda = 0;
        while (!"Agenda".equals(tabs.getTabAt(agenda).getText().toString())) agenda++;
        assertTrue(agenda > 0);
        tabs.getTabAt(agenda).select();
        // The fragment at the tab's position in the pager adapter. Its view shows the session once
        // the content has been fetched.
        final View page = ((TabPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getFragment(agenda).getView();
        waitFor(() -> texts(page).contains("Opening keynote"));
    }

    @Test
    public void leavingTheHomeBeforeItsPagesHaveLoadedThrowsNothing() {
        PrefsHelper.setLanguage(context, "en");
        loginAs("alice@example.com", "alice123");
        // an event attended, so that My calendar has a list to show
        View event = openItem("EventCalendar", "e2").getView();
        waitFor(() -> texts(event).contains("Hackathon"));
        // Accepting the event sends one RSVP, which the server keeps.
        event.findViewById(R.id.rsvp_yes).performClick();
        waitFor(() -> server.kept("rsvps").size() == 1);
        HomeActivity home;
        // the server answers nothing until the home is gone: its pages (Jobs, the Profile tab's
        // My calendar) are made and wait for their loads
        synchronized (server) {
            home = startApp(HomeActivity.class);
            TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
            int speakers = 0;
            while (!"Speakers".equals(tabs.getTabAt(speakers).getText().toString())) speakers++;
            tabs.getTabAt(speakers).select();
            // Runs the main looper's pending work, so the selected page is made before the
            // teardown.
            shadowOf(Looper.getMainLooper()).idle();
            // Instrumentation calls pause, stop and destroy in the framework's order while the
            // server is still held.
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause(home);
            instrumentation.callActivityOnStop(home);
            instrumentation.callActivityOnDestroy(home);
        }
        // Two seconds of wall time for the held answers to arrive after the home is gone.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(home.isDestroyed());
    }

    @Test
    public void retryAfterTheDownloadFailsWithTheServerDown() {
        PrefsHelper.setLanguage(context, "en");
        // Nothing answers at this base URL, so the first download fails.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        FirstTimeDownloadActivity download = startApp(FirstTimeDownloadActivity.class);
        View retry = download.findViewById(R.id.retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Retry", ((TextView) download.findViewById(R.id.message)).getText().toString());
        // On failure the progress bar hides, the retry button shows, and no next screen starts.
        assertEquals(View.INVISIBLE, download.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppConfig.baseUrl = server.baseUrl();
        retry.performClick();
        // Retry hides itself at once, before the new download finishes.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        follow(download, EmailPasswordLoginActivity.class);
        // The retried download stored a config.
        assertNotNull(level().createStore(context).getCachedConfig());
    }

    @Test
    public void aConfigurationForANewerAppOpensTheUpgradeScreen() throws Exception {
        JSONObject json = new JSONObject(config().toString());
        // Raising minimum_version to 4 makes the cached config call for a newer app than this
        // build.
        json.getJSONObject("plato_version").put("minimum_version", 4);
        // The changed config is put in the object cache before the start, so the launch sees it.
        ObjectCache.getInstance().put(ObjectCache.CONFIG_KEY, new PlatoApp(json));
        UpgradeActivity upgrade = startApp(UpgradeActivity.class);
        // The download screen still runs before the upgrade screen appears.
        assertTrue(screens.toString(), screens.get(1).startsWith("FirstTimeDownloadActivity"));
        upgrade.findViewById(R.id.upgrade).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent views the app's listing, keyed by its package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());
    }

    @Test
    public void aFeatureGroupOpensItsFeaturesAndAnItemOpensOnItsOwnScreen() {
        BaseFragment group = openTab("More");
        // The group opens in a modal titled with the group's name, listing its three features.
        assertEquals("More", ((TextView) group.getActivity().findViewById(R.id.modal_title)).getText().toString());
        RecyclerView grid = (RecyclerView) group.getView().findViewById(R.id.list);
        assertEquals("[About, FAQs, Links]", texts(grid).toString());
        clickText(grid, "FAQs");
        Intent intent = next();
        assertEquals(FeatureModalActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping a feature starts the feature modal with the feature's id as an extra.
        assertEquals("faqs", intent.getStringExtra("feature_id"));

        // an item of a feature: FeatureFragmentFactory's fragment for the feature's type
        loginAs("alice@example.com", "alice123");
        BaseFeatureFragment session = openItem("Agenda", "s101");
        assertEquals("AgendaFragment", session.getClass().getSimpleName());
        assertEquals("Agenda", ((TextView) session.getActivity().findViewById(R.id.modal_title)).getText().toString());
        // a feature that is gone shows the placeholder
        Activity missing = launch(new Intent().setClassName(context, "io.aida.plato.activities.navigation.FeatureItemModalActivity")
                .putExtra("level", level()).putExtra("feature_id", "nothing").putExtra("item_id", "x"));
        // FeatureItemModalActivity is named by a string and given an unknown feature id, and it
        // falls back to ColorTextFragment.
        assertEquals("ColorTextFragment", fragmentOf(missing).getClass().getSimpleName());
    }

    /** Clicks the clickable view that holds the text. */
    private static boolean clickText(View view, String text) {
        // On a matching TextView it climbs the parents until one has a click listener, so some
        // ancestor must have one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view.performClick();
        }
        // Searches the children depth-first. The first match that is clicked stops the search, so
        // later matches are never clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        // False when no view in this subtree shows the text.
        return false;
    }

    @Test
    public void anAuthorsFirstDownloadStartsWithNoConfigStored() {
        // The author flag is a system property, cleared in finally so it does not carry into other
        // tests in the same JVM.
        System.setProperty("plato.author", "true");
        try {
            // reload with the default level asks for a fresh download, which must still lead to
            // the language chooser although no config is stored.
            Intent intent = new Intent(context, FirstTimeDownloadActivity.class)
                    .putExtra("level", AppConfig.defaultLevel).putExtra("reload", true);
            follow(launch(intent), LanguageSelectionModalActivity.class);
        } finally {
            System.clearProperty("plato.author");
        }
    }
}
