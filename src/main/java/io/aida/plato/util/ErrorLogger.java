/*
 * Runs a LoginCallback and, rather than letting an Exception escape, writes it to the Android log
 * under tag "Plato" and reports it to Crashlytics; Errors still propagate.
 */
package io.aida.plato.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class ErrorLogger {

    public static void runSafely(LoginCallback callback) {

        try {
            callback.run();
        } catch (Exception ex) {
            Log.e("Plato", "exception", ex);
            Crashlytics.logException(ex);
        }


    }
}
