/*
 * Keeps one JSON value per scope in a table, reading it with loadValue and writing it with
 * saveValue, and turns the text into the subclass's type through parseEntity. Subclasses narrow
 * the row scope by overriding whereClause, whereArgs and addColumns together, and choose the table
 * through tableName.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.Level;

public abstract class LevelFeatureRepository<T> extends BaseRepository {

    /**
     * Source of the organisation column name and id used in filters and writes.
     */
    protected final Level level;
    private final String[] columns;

    /**
     * Runs from the constructor before subclass fields are assigned, so overrides may rely only on
     * the level argument; index 2 must remain the value column that loadValue reads.
     */
    protected String[] buildColumns(Level level) {
        return new String[]{"id", level.getOrganisationIdKey(), "value"};
    }

    /**
     * Parse failures are reported to Crashlytics and replaced by parseEntity(null), so a corrupt
     * stored value loads as the subclass's empty result instead of throwing.
     */
    public T loadEntity(String value) {
        T result;
        try {
            result = parseEntity(value);
        } catch (Exception e) {
            Crashlytics.logException(e);
            result = parseEntity(null);
        }
        return result;
    }

    protected LevelFeatureRepository(Context context, Level level) {
        super(context);
        this.level = level;
        this.columns = buildColumns(level);
    }

    /**
     * Only reached by subclasses whose tableName calls it without overriding it.
     */
    protected String defaultTableName() {
        throw new RuntimeException("Should not be used for level repository");
    }

    protected String whereClause() {
        return String.format("%s=?", level.getOrganisationIdKey());
    }

    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId()};
    }

    protected abstract String tableName();

    protected abstract T parseEntity(String string);


    protected void addColumns(ContentValues values) {

    }

    public T loadValue() {
        String whereClause = whereClause();
        String whereArgs[] = whereArgs();

        Cursor cursor = null;

        try {
            cursor = database.query(tableName(), columns, whereClause, whereArgs, null, null, null);

            // Two or more rows in scope are rejected rather than one being picked.
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String value = cursor.getString(2);

                return loadEntity(value);
            }
            // No row loads as parseEntity(null).
            return loadEntity(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Parses the value first and returns that result; since loadEntity swallows parse errors, an
     * unparseable string is still stored and the fallback entity is returned. It then updates the
     * scoped row if one exists, otherwise inserts one.
     */
    public T saveValue(String value) {
        try {
            T entity = loadEntity(value);

            ContentValues values = new ContentValues();
            values.put(level.getOrganisationIdKey(), level.getOrganisationId());
            values.put("value", value);

            // Subclasses add their scope columns, such as feature_id or user_id, so the row
            // matches their whereClause on later reads.
            addColumns(values);

            if (hasRows()) {
                String whereClause = whereClause();
                String[] whereArgs = whereArgs();

                database.update(tableName(), values, whereClause, whereArgs);
            } else {
                database.insert(tableName(), null, values);
            }
            return entity;
        } catch (Exception e) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName() + " " + value, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Filters on the organisation alone, not on the overridable whereClause, so in a table holding
     * several features or users it removes all of the organisation's rows.
     */
    public void deleteValue() {
        String whereClause = String.format("%s=?", level.getOrganisationIdKey());
        String whereArgs[] = {level.getOrganisationId()};
        database.delete(tableName(), whereClause, whereArgs);
    }

    /**
     * Uses the same whereClause and arguments as the update, so it sees exactly the rows saveValue
     * would overwrite.
     */
    private boolean hasRows() {
        String whereClause = whereClause();
        String[] whereArgs = whereArgs();
        String sql = "Select * from " + tableName() + " where " + whereClause;
        Cursor cursor = database.rawQuery(sql, whereArgs);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }
}
