/*
 * Opens the writable SQLite database from DatabaseHelper for each repository and exposes its
 * transaction calls; changes commit only when setTransactionSuccessful is called before
 * endTransaction.
 */
package io.aida.plato.repository.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.aida.plato.repository.DatabaseHelper;

public abstract class BaseRepository {

    protected SQLiteDatabase database;

    protected BaseRepository(Context context) {
        this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }


    public void beginTransaction() {
        // Non-exclusive mode lets other connections keep reading while this write transaction runs
        // under write-ahead logging.
        database.beginTransactionNonExclusive();

    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
