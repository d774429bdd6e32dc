package io.aida.plato;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application: keeps the current level, the last push token and whether a screen is showing.
 */
public class Plato extends Application {

    public static String lastKnownToken;

    private static Level currentLevel;

    private static int startedActivities;

    public static Level getCurrentLevel() {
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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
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
}
