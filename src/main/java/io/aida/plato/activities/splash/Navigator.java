package io.aida.plato.activities.splash;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.login.LoginLauncher;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.util.IntentBuilder;

/**
 * The start's steps: HOME (after the splash) downloads or checks the configuration, LANDING (after
 * the download) asks for a language when there is a choice and none is set, SETUP_COMPLETE shows the
 * splash images, MAIN (after them) opens the home screen, or the login screen for a signed-out user.
 * Each step replaces the screen it is called from.
 */
public class Navigator {

    /**
     * The start's steps are tried in the order HOME, LANDING, SETUP_COMPLETE. Any other value,
     * MAIN included, is taken as the final step.
     */
    public static final int HOME = 0;
    public static final int LANDING = 1;
    public static final int MAIN = 2;
    public static final int SETUP_COMPLETE = 3;

    public static void navigate(int target, Activity from, Level level) {
        // The level is set before the next screen is started. The LANDING shortcut sets it again
        // with the same value.
        Plato.setCurrentLevel(level);
        Intent intent;
        if (target == HOME) {
            intent = new Intent(from, FirstTimeDownloadActivity.class).putExtra("reload", false);
        } else if (target == LANDING) {
            PlatoApp app = level.createStore(from).getCachedConfig();
            // There is nothing to ask when there is no cached configuration, only one language, or
            // a language is already chosen. The return keeps from from being finished twice.
            if (app == null || app.getAllLanguages().size() < 2 || PrefsHelper.getLanguage(from) != null) {
                navigate(SETUP_COMPLETE, from, level);
                return;
            }
            intent = new Intent(from, LanguageSelectionModalActivity.class);
        } else if (target == SETUP_COMPLETE) {
            intent = new Intent(from, ImageRotationActivity.class);
        } else if (PrefsHelper.hasAttendeeIdentity(from)) {
            intent = new Intent(from, AppConfig.getLaunchActivity(from, level));
        } else {
            // LoginLauncher starts its own screen, so the "level" extra below is not added here.
            LoginLauncher.launch(from, level);
            from.finish();
            return;
        }
        // Every step that reaches this line passes the level to the next screen as "level".
        from.startActivity(new IntentBuilder(intent).put("level", level).build());
        from.finish();
    }
}
