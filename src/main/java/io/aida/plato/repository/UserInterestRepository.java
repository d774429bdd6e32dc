/*
 * Keeps one row per organisation and user holding the user's interests as a JSON array, with a
 * dirty flag. addColumns sets dirty to 1 on every row written through it, loadDirty reads the row
 * only while that flag is set, and markClean resets it to 0. Each method selects with the same
 * organisation and user pair.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import io.aida.plato.Level;
import io.aida.plato.model.InterestList;
import io.aida.plato.repository.base.LevelEntityRepository;
import io.aida.plato.util.JsonUtils;

public class UserInterestRepository extends LevelEntityRepository {

    private final String userId;

    public UserInterestRepository(Context context, Level level, String userId) {
        super(context, level);
        this.userId = userId;
    }

    public InterestList fromJson(String json) {
        return json == null ? new InterestList() : new InterestList(JsonUtils.parseArray(json));
    }

    public InterestList loadDirty() {

        String selection = whereClause() + " and dirty=1";
        String[] selectionArgs = whereArgs();

        // The projection comes from buildColumns so that the dirty column is included alongside
        // the value.
        Cursor cursor = database.query(tableName(), buildColumns(level), selection, selectionArgs, null, null, null);

        try {
            // More than one row for the same organisation and user breaks the one-row rule and
            // throws.
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                // Index 2 is "value" in buildColumns(level).
                String dbValue = cursor.getString(2);
                return (InterestList) loadEntity(dbValue);
            } else {
                // With no dirty row, loadEntity is handed null instead of a stored value.
                return (InterestList) loadEntity(null);
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Clears the dirty flag on this user's row, so a later loadDirty call no longer finds it until
     * the next save.
     */
    public void markClean() {

        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        // The dirty=1 condition leaves clean rows untouched; a save made after loadDirty but
        // before this call is cleared as well, so the next loadDirty will not see it.
        database.update(tableName(), values, whereClause() + " and dirty=1", whereArgs());
    }

    @Override
    protected String[] buildColumns(Level level) {
        // loadDirty reads value by position, index 2, so that column must stay in place.
        return new String[]{"id", level.getOrganisationIdKey(), "value", "user_id", "dirty"};
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_interests");
    }

    @Override
    protected String whereClause() {
        // Organisation and user only, so each user has at most one interests row; whereArgs
        // supplies the two values in the same order.
        return String.format("%s=? and %s=?",
                level.getOrganisationIdKey(),
                "user_id"
        );
    }

    @Override
    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId(), userId};
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }

    /**
     * Every save sets dirty=1, which is what loadDirty looks for. Note that this does not call
     * super.addColumns.
     */
    @Override
    protected void addColumns(ContentValues values) {
        values.put("user_id", userId);
        values.put("dirty", 1);
    }

}
