/*
 * Stores a list-shaped model as many rows, one per item, each carrying the item's JSON text, item
 * id, feature, user and a dirty flag. The load methods query a set of rows, add each row's SQLite
 * id to its JSON under database_id, join them into one JSON array and hand that string to the
 * subclass's parseEntity to build the list type T. saveEntity always inserts, so several rows can
 * share one item id; updateEntity and deleteEntity therefore need the row id as well.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

public abstract class JsonListRepository<I extends Entity, T extends ArrayList<I>> extends BaseRepository {

    /**
     * Supplies the organisation column name and id for every filter and write.
     */
    protected final Level level;
    /**
     * Column list used by loadEntity, loadForFeature and loadForUser; loadDirty and hasEntity call
     * buildColumns again.
     */
    private final String[] columns;
    private final String featureId;
    private final String userId;

    /**
     * The loaders read by position: index 0 is the row id and index 2 the JSON value.
     */
    protected String[] buildColumns() {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "feature_id", "user_id", "item_id", "dirty"};
    }

    /**
     * Gathers every row of this user and feature whose item_id equals itemId; with no match
     * parseEntity receives null, so the empty result is up to the subclass. Example: rows 4 and 7
     * holding two copies of item "q1" produce a two-element array whose objects also carry
     * database_id 4 and 7.
     */
    public T loadEntity(String itemId) {
        String whereItem = whereItem();
        String whereArgs[] = whereArgs(itemId);

        Cursor cursor = null;

        try {

            cursor = database.query(tableName(), columns, whereItem, whereArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return parseEntity(null);
            } else {
                JsonArrayBuilder builder = new JsonArrayBuilder();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    // The row id is stored inside each item so updateEntity and deleteEntity can
                    // later be called with it.
                    builder.add(new JsonBuilder(JsonUtils.parseObject(value)).put("database_id", cursor.getLong(0)).build());
                    cursor.moveToNext();
                }
                return parseEntity(builder.build().toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * columns is assigned after level because buildColumns reads level.
     */
    public JsonListRepository(Context context, Level level, String userId, String featureId) {
        super(context);
        this.level = level;
        this.featureId = featureId;
        this.columns = buildColumns();
        this.userId = userId;
    }

    /**
     * Always inserts a new row, even if one with the same item id exists, and writes the new row
     * id back into the entity; synced false stores dirty 1.
     */
    public I saveEntity(I entity, boolean synced) {
        try {
            ContentValues values = new ContentValues();
            values.put(level.getOrganisationIdKey(), level.getOrganisationId());
            values.put("value", entity.toString());
            values.put("user_id", userId);
            values.put("item_id", entity.getId());
            values.put("dirty", synced ? 0 : 1);

            addColumns(values);

            long id = database.insert(tableName(), null, values);
            // SQLiteDatabase.insert reports failure as -1 rather than throwing, so it is turned
            // into an exception here.
            if (id == -1) {
                throw new RuntimeException("insert failed " + entity.toString());
            } else {
                entity.setDatabaseId(id);
                return entity;
            }

        } catch (Exception e) {
            // Exceptions thrown inside the try, including the ones above, are rethrown wrapped
            // again, so callers see a RuntimeException around the original.
            Log.e("SMFIR", "Error When Creating/Updating " + tableName() + " " + entity.toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Rewrites the single row identified by both item id and row id, throwing if it does not
     * exist. Example: updateEntity(item, 7, true) rewrites row 7 and clears its dirty flag, while
     * another row with the same item id stays as it was.
     */
    public I updateEntity(I entity, long id, boolean synced) {
        try {
            ContentValues values = new ContentValues();
            values.put(level.getOrganisationIdKey(), level.getOrganisationId());
            values.put("value", entity.toString());
            values.put("user_id", userId);
            values.put("item_id", entity.getId());
            values.put("dirty", synced ? 0 : 1);

            addColumns(values);

            // The match includes the row id as text, so 7 becomes "7", to pick one row among
            // copies of the item.
            if (hasEntity(entity.getId(), id)) {

                String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
                String[] whereArgs = {level.getOrganisationId(), userId, featureId, entity.getId(), String.valueOf(id)};
                database.update(tableName(), values, whereClause, whereArgs);
            } else {
                throw new RuntimeException("item to update doesn not exist");
            }


            return entity;
        } catch (Exception e) {
            Log.e("SMFIR", "Error When Creating/Updating " + tableName() + " " + entity.toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes exactly the row with this item id and row id, throwing when it does not exist; the
     * entity is returned unchanged.
     */
    public I deleteEntity(I entity, long id) {
        try {
            if (hasEntity(entity.getId(), id)) {
                String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
                String[] whereArgs = {level.getOrganisationId(), userId, featureId, entity.getId(), String.valueOf(id)};
                database.delete(tableName(), whereClause, whereArgs);
            } else {
                throw new RuntimeException("item to update doesn not exist");
            }
            return entity;
        } catch (Exception e) {
            Log.e("SMFIR", "Error When Creating/Updating " + tableName() + " " + entity.toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads every item this user has under the current feature, across all item ids, as one list.
     */
    public T loadForFeature() {
        String whereClause = String.format("%s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id");
        String whereArgs[] = {level.getOrganisationId(), userId, featureId};

        Cursor cursor = null;

        try {

            cursor = database.query(tableName(), columns, whereClause, whereArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return parseEntity(null);
            } else {
                JsonArrayBuilder builder = new JsonArrayBuilder();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    builder.add(new JsonBuilder(JsonUtils.parseObject(value)).put("database_id", cursor.getLong(0)).build());
                    cursor.moveToNext();
                }
                return parseEntity(builder.build().toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike loadForFeature, drops the feature filter, so the list mixes this user's items from
     * every feature stored in the table.
     */
    public T loadForUser() {
        String whereClause = String.format("%s=? and %s=?", level.getOrganisationIdKey(), "user_id");
        String whereArgs[] = {level.getOrganisationId(), userId};

        Cursor cursor = null;

        try {

            cursor = database.query(tableName(), columns, whereClause, whereArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return parseEntity(null);
            } else {
                JsonArrayBuilder builder = new JsonArrayBuilder();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    builder.add(new JsonBuilder(JsonUtils.parseObject(value)).put("database_id", cursor.getLong(0)).build());
                    cursor.moveToNext();
                }
                return parseEntity(builder.build().toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists only this feature's rows still marked dirty, that is saved or updated with synced
     * false; an empty result goes through parseEntity(null).
     */
    public T loadDirty() {
        String whereClause = String.format("%s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id") + " and dirty=1" ;
        String whereArgs[] = {level.getOrganisationId(), userId, featureId};

        Cursor cursor = null;

        try {

            cursor = database.query(tableName(), buildColumns(), whereClause, whereArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return parseEntity(null);
            } else {
                JsonArrayBuilder builder = new JsonArrayBuilder();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    builder.add(new JsonBuilder(JsonUtils.parseObject(value)).put("database_id", cursor.getLong(0)).build());
                    cursor.moveToNext();
                }
                return parseEntity(builder.build().toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the dirty flag on every still-dirty row of this item in this feature, so all copies
     * of one item id are marked at once.
     */
    public void markSynced(I entity) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        String whereClause = whereItem() + " and dirty=1";
        String[] whereArgs = {level.getOrganisationId(), userId, featureId, entity.getId()};
        database.update(tableName(), values, whereClause, whereArgs);
    }

    /**
     * Selects by organisation, user, feature and item; whereArgs(itemId) and the inline arguments
     * in markSynced follow this same order.
     */
    protected String whereItem() {
        return String.format("%s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id");
    }

    protected String[] whereArgs(String itemId) {
        return new String[]{level.getOrganisationId(), userId, featureId, itemId};
    }

    /**
     * Ensures every insert and update carries this feature's id, which all the filters except
     * loadForUser test.
     */
    protected void addColumns(ContentValues values) {
        values.put("feature_id", featureId);
    }


    protected abstract String tableName();

    public abstract T parseEntity(String string);

    /**
     * Checks for the exact row by item id and row id, scoped to organisation, user and feature.
     */
    private boolean hasEntity(String itemId, long id) {
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
        String[] whereArgs = {level.getOrganisationId(), userId, featureId, itemId, String.valueOf(id)};

        Cursor cursor = database.query(tableName(), buildColumns(), whereClause, whereArgs, null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }
}
