package io.aida.plato.repository;

import android.content.Context;

/**
 * The name repositories use for the app's one database helper, CarrotDatabaseHelper.
 */
public final class DatabaseHelper {

    /**
     * Only the static method is used, so there are no instances.
     */
    private DatabaseHelper() {
    }

    public static CarrotDatabaseHelper getInstance(Context context) {
        // The shared helper gets the application context, so it does not keep an activity alive.
        return CarrotDatabaseHelper.getInstance(context.getApplicationContext());
    }
}
