/*
 * Stores one row per entity for an organisation and user, each holding the entity's JSON text, its
 * item id and a dirty flag set when saved as unsynced. saveEntity updates or inserts by item id,
 * the list methods rebuild entities through the subclass's parseEntity, and markSynced clears the
 * flag. Every query is built from whereClause with whereArgs() or whereItem with
 * whereArgs(itemId), so a subclass that narrows the scope must override each pair together to keep
 * placeholders and arguments aligned.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;

import java.util.ArrayList;

public abstract class DirtyEntityRepository<T extends Entity> extends BaseRepository {


    /**
     * Supplies the organisation column name and id used in every row and filter.
     */
    protected final Level level;

    protected abstract T parseEntity(String value);

    /**
     * Readers fetch by position: index 0 is the row id, 2 the JSON value and 3 the dirty flag, so
     * overrides must keep those three in place.
     */
    protected String[] buildColumns() {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "dirty", "user_id", "item_id"};
    }

    /**
     * Built once in the constructor; only loadEntity uses it, while the other queries call
     * buildColumns again.
     */
    protected final String[] columns;

    /**
     * Returns whatever parseEntity gives; when that is null the row id and dirty flag are simply
     * not set. For example _id 12 with dirty 1 gives an entity with database id 12 marked dirty.
     */
    public T createEntity(long _id, int dirty, String value) {
        T entity = parseEntity(value);
        if (entity != null) {
            entity.setDatabaseId(_id);
            boolean isDirty = dirty == 1;
            entity.setDirty(isDirty);
        }
        return entity;
    }

    /**
     * Looks the item up by whereItem for this organisation and user; no match yields
     * createEntity(-1, 0, null), so callers get parseEntity(null) carrying database id -1 and a
     * clean flag when that result is not null.
     */
    public T loadEntity(String id) {
        String whereClause = whereItem();
        String[] whereArgs = whereArgs(id);

        Cursor cursor = database.query(tableName(), columns, whereClause, whereArgs, null, null, null);
        try {

            // Two or more rows for the same item are rejected rather than one being picked.
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String value = cursor.getString(2);
                return createEntity(cursor.getLong(0), cursor.getInt(3), value);
            }
            return createEntity(-1, 0, null);
        } finally {
            cursor.close();
        }
    }

    /**
     * All rows written and queried are limited to this user id.
     */
    protected final String userId;

    public DirtyEntityRepository(Context context, Level level, String userId) {
        super(context);
        this.level = level;
        // Assigned after level because buildColumns reads level; an override reading a subclass
        // field would see it unset here, since subclass constructors run later.
        this.columns = buildColumns();
        this.userId = userId;
    }


    /**
     * Updates the existing row for this organisation, user and item, or inserts one. synced true
     * stores dirty 0 and false stores 1, so an edit saved with false appears in listDirtyEntities
     * until markSynced. The same entity object is returned without its database id being changed.
     */
    public T saveEntity(T entity, boolean synced) {
        try {
            ContentValues values = new ContentValues();
            values.put(level.getOrganisationIdKey(), level.getOrganisationId());
            values.put("value", entity.toString());
            values.put("user_id", userId);
            values.put("item_id", entity.getId());
            values.put("dirty", synced ? 0 : 1);

            // Runs after the base values so a subclass can add scope columns such as feature_id or
            // replace any of them.
            addColumns(values);

            // Existence is checked with whereItem, the same filter the update uses, so an override
            // of whereItem changes both together.
            if (hasEntity(entity.getId())) {
                String whereClause = whereItem();
                String[] whereArgs = whereArgs(entity.getId());
                database.update(tableName(), values, whereClause, whereArgs);
            } else {
                database.insert(tableName(), null, values);
            }
            return entity;
        } catch (Exception e) {
            // Any failure is logged with the table name and entity text and rethrown wrapped in a
            // RuntimeException.
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName() + " " + entity.toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes every row matching whereItem for the entity's item id; nothing happens if none
     * match.
     */
    public void deleteEntity(T entity) {
        String whereClause = whereItem();
        String[] whereArgs = whereArgs(entity.getId());
        database.delete(tableName(), whereClause, whereArgs);
    }


    /**
     * Argument order matches whereClause: organisation id first, then user id.
     */
    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId(), userId};
    }

    /**
     * The user's rows, synced or not; listDirtyEntities adds dirty=1.
     */
    protected String whereClause() {

        return String.format("%s=? and %s=?", level.getOrganisationIdKey(), "user_id");
    }

    /**
     * Identifies one item of this user in this organisation; whereArgs(itemId) supplies the values
     * in the same order.
     */
    protected String whereItem() {
        return String.format("%s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "item_id");
    }

    protected abstract String tableName();

    protected String[] whereArgs(String itemId) {
        return new String[]{level.getOrganisationId(), userId, itemId};
    }

    /**
     * Hook for subclasses to add or replace columns before a save; empty here.
     */
    protected void addColumns(ContentValues values) {

    }

    /**
     * True when at least one row matches whereItem for the item id.
     */
    private boolean hasEntity(String itemId) {
        String whereClause = whereItem();
        String[] whereArgs = whereArgs(itemId);
        Cursor cursor = database.query(tableName(), buildColumns(), whereClause, whereArgs, null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * Returns all of the user's rows in this organisation as entities, or an empty list when none
     * match; a null from parseEntity is added as a null element.
     */
    public ArrayList<T> listEntities() {
        String whereClause = whereClause();
        String[] whereArgs = whereArgs();
        ArrayList<T> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(), buildColumns(), whereClause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    entities.add(createEntity(cursor.getLong(0), cursor.getInt(3), value));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Same as listEntities with dirty=1 appended, giving only rows saved with synced false and not
     * yet marked synced.
     */
    public ArrayList<T> listDirtyEntities() {
        String whereClause = whereClause() + " and dirty=1";
        String[] whereArgs = whereArgs();
        ArrayList<T> entities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(), buildColumns(), whereClause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String value = cursor.getString(2);
                    entities.add(createEntity(cursor.getLong(0), cursor.getInt(3), value));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Sets dirty to 0 only on this item's rows that are still dirty; an already clean or missing
     * item updates nothing.
     */
    public void markSynced(T entity) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        String whereClause = whereItem() + " and dirty=1";
        String[] whereArgs = whereArgs(entity.getId());
        database.update(tableName(), values, whereClause, whereArgs);
    }

}
