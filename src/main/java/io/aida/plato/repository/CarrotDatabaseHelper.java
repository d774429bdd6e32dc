/*
 * Opens the SQLite database "carrot_db" through one shared helper whose schema version is the
 * number of batches in DatabaseSchema.allTableBatches. Batch i moves the schema from version i to
 * i+1: a fresh database runs every batch in order, and an upgrade runs only the batches from the
 * old version up to the new one.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class CarrotDatabaseHelper extends SQLiteOpenHelper {
    private final static Object lock = new Object();
    private final static Integer version;
    private static volatile CarrotDatabaseHelper instance;

    static {
        // Adding a batch raises the version by one, so installed databases receive just the new
        // batch on upgrade.
        version = DatabaseSchema.allTableBatches.size();
    }

    private CarrotDatabaseHelper(Context context) {
        super(context, "carrot_db", null, version);
    }

    /**
     * This is double-checked lazy creation. The unsynchronized read of the volatile field can skip
     * the lock once the instance exists.
     */
    public static CarrotDatabaseHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (lock) {
            instance = instance == null ? new CarrotDatabaseHelper(context) :  instance;
        }

        return instance;

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        for (int i = 0; i < version; i++) {
            runScripts(database, i);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example: an upgrade from version 2 to 4 runs batches 2 and 3.
        for (int i = oldVersion; i < newVersion; i++) {
            runScripts(database, i);
        }
    }

    private void runScripts(SQLiteDatabase database, int version) {
        List<String> scripts = DatabaseSchema.allTableBatches.get(version);
        for (String script : scripts) {
            database.execSQL(script);
        }
    }
}
