/*
 * Holds app-wide settings read from JVM system properties when the class loads, with fallbacks,
 * plus fixed choices for page size, the start screen and the locale.
 */
package io.aida.plato;

import android.app.Activity;
import android.content.Context;

import java.util.Locale;

import io.aida.plato.activities.home.HomeActivity;

/**
 * App-wide settings; the server address and organisation come from system properties.
 */
public class AppConfig {

    public static String baseUrl = System.getProperty("plato.baseUrl", "http://localhost:3000");

    /**
     * With no plato.organisationId property set, the default level uses organisation id "1".
     */
    public static Level defaultLevel = new Level(System.getProperty("plato.organisationId", "1"));

    public static final int sdkVersion = DeviceInfo.SDK_VERSION;

    public static boolean isAuthor() {
        // Only the exact string "true" counts, so a missing property gives false.
        return "true".equals(System.getProperty("plato.author"));
    }

    public static int getDefaultPageSize() {
        return 20;
    }

    public static Class<? extends Activity> getHomeActivityClass(Context context, Level level) {
        return HomeActivity.class;
    }

    public static Class<? extends Activity> getLaunchActivity(Context context, Level level) {
        return getHomeActivityClass(context, level);
    }

    /**
     * The language chosen in preferences, else the device's.
     */
    public static Locale getLocale(Context context) {
        String language = PrefsHelper.getLanguage(context);
        // A stored "fr" yields new Locale("fr"); both null and the empty string fall back to the
        // device locale.
        return language == null || language.isEmpty() ? Locale.getDefault() : new Locale(language);
    }
}
