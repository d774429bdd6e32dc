/*
 * Application object that tracks the selected level, a public open-conversation id and how many
 * screens are started, and listens on the default EventBus. An upgrade event relaunches into
 * UpgradeActivity. A level-selection event logs out through UserService for the chosen level, then
 * relaunches the app's launch screen. Both relaunch paths store the new level before starting and
 * clear the old task, so later getCurrentLevel calls return it.
 */
package io.aida.plato;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import io.aida.plato.activities.login.LevelSelectedEvent;
import io.aida.plato.activities.splash.UpgradeActivity;
import io.aida.plato.activities.splash.UpgradeRequiredEvent;
import io.aida.plato.data.UserService;

/**
 * The application: keeps the current level, the open conversation and whether a screen is showing;
 * sends the user to UpgradeActivity when the configuration needs a newer app, and signs out and
 * starts the level again when its session is revoked.
 */
public class Plato extends Application {

    public static String openConversationId;

    private static Level currentLevel;

    private static int startedActivities;

    public static Level getCurrentLevel() {
        // Until a level is set, callers get AppConfig.defaultLevel.
        return currentLevel == null ? AppConfig.defaultLevel : currentLevel;
    }

    public static void setCurrentLevel(Level level) {
        currentLevel = level;
    }

    public static boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // logout syncs cookies through CookieSyncManager, which needs its instance made first
        CookieSyncManager.createInstance(this);
        // Registering makes EventBus deliver the onEventMainThread methods below on the main
        // thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so that an unmatched stop cannot push the count negative and
                // misreport the foreground state.
                startedActivities = Math.max(0, startedActivities - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void onEventMainThread(UpgradeRequiredEvent event) {
        startFresh(new Intent(this, UpgradeActivity.class), event.getLevel());
    }

    public void onEventMainThread(LevelSelectedEvent event) {
        new UserService(this, event.getLevel()).logout();
        startFresh(getPackageManager().getLaunchIntentForPackage(getPackageName()), event.getLevel());
    }

    private void startFresh(Intent intent, Level level) {
        setCurrentLevel(level);
        // The Application context is not an Activity, so NEW_TASK is needed to start one;
        // CLEAR_TASK drops the screens that showed the old level. The level is parcelled under
        // "level".
        intent.putExtra("level", level).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
