/*
 * Gates actions on whether PrefsHelper holds an attendee identity. The variants differ only in
 * what happens without one: open the login screen, run a fallback and then open login, run the
 * fallback alone, or do nothing.
 */
package io.aida.plato.util;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.login.LoginLauncher;

public class LoginGuard {

    public static void runIfLoggedIn(Context context, Level level, LoginCallback runnable) {

        if (PrefsHelper.hasAttendeeIdentity(context)) {
            runnable.run();
        } else {
            LoginLauncher.launch(context, level);
        }

    }

    public static void runIfLoggedInOrElse(Context context, Level level, LoginCallback ifLoggedInCallback, LoginCallback orElse) {

        if (PrefsHelper.hasAttendeeIdentity(context)) {
            ifLoggedInCallback.run();
        } else {
            // The fallback runs before the login screen is launched.
            orElse.run();
            LoginLauncher.launch(context, level);
        }

    }

    public static void runIfLoggedInOr(Context context, LoginCallback ifLoggedInCallback, LoginCallback orElse) {

        if (PrefsHelper.hasAttendeeIdentity(context)) {
            ifLoggedInCallback.run();
        } else {
            orElse.run();
        }

    }

    public static void runIfLoggedInOnly(Context context, LoginCallback ifLoggedInCallback) {
        if (PrefsHelper.hasAttendeeIdentity(context)) {
            ifLoggedInCallback.run();
        }
    }

    /**
     * Same check as the guards, for callers that branch on their own.
     */
    public static boolean isLoggedIn(Context context) {
        return PrefsHelper.hasAttendeeIdentity(context);
    }


}
