/*
 * Reads and writes identities, a device id, the language and a publish flag in one private
 * preferences file, plato_prefs. Each access goes through the application context, so any Context
 * reaches the same file. Writes are committed synchronously before the method returns.
 */
package io.aida.plato;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stored identities and settings, in the app's shared preferences.
 */
public class PrefsHelper {

    private static final String ATTENDEE_IDENTITY = "attendee_identity";
    private static final String AUTHOR_IDENTITY = "author_identity";
    private static final String DEVICE_ID = "device_id";
    private static final String LANGUAGE = "language";
    private static final String PUBLISH_MODE = "publish_mode";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("plato_prefs", Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Passing null deletes the key instead of storing a null string, so the getters return
        // their null default again.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static String getAttendeeIdentity(Context context) {
        return prefs(context).getString(ATTENDEE_IDENTITY, null);
    }

    public static void setAttendeeIdentity(Context context, String identity) {
        putString(context, ATTENDEE_IDENTITY, identity);
    }

    public static boolean hasAttendeeIdentity(Context context) {
        String identity = getAttendeeIdentity(context);
        // An empty stored string counts as no identity.
        return identity != null && !identity.isEmpty();
    }

    public static String getAuthorIdentity(Context context) {
        return prefs(context).getString(AUTHOR_IDENTITY, null);
    }

    public static void setAuthorIdentity(Context context, String identity) {
        putString(context, AUTHOR_IDENTITY, identity);
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getDeviceId(Context context) {
        // The class lock makes the read, check and write one step, so two first calls in this
        // process cannot each store a different id.
        String deviceId = prefs(context).getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            putString(context, DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getLanguage(Context context) {
        return prefs(context).getString(LANGUAGE, null);
    }

    public static void setLanguage(Context context, String language) {
        putString(context, LANGUAGE, language);
    }

    public static boolean isPublishMode(Context context) {
        return prefs(context).getBoolean(PUBLISH_MODE, false);
    }

    public static void setPublishMode(Context context, boolean publish) {
        // Goes straight to the editor because putString handles only strings; a missing value
        // reads as false.
        prefs(context).edit().putBoolean(PUBLISH_MODE, publish).commit();
    }
}
