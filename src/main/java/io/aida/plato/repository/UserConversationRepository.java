/*
 * Keeps a user's chats in a per-organisation table, one row per organisation, user and chat id,
 * holding the chat's JSON plus a separate unread column. save and setUnread both call exists
 * first; save then updates or inserts, and setUnread updates only an existing row. findById and
 * findAll rebuild Chat objects from the value column and copy the unread column onto each one.
 * Because save never writes unread, an update keeps the stored count.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.util.JsonUtils;

public class UserConversationRepository extends BaseRepository {

    /**
     * Built from projection() in the constructor; reads use positions, so value must stay at index
     * 2 and unread at index 5.
     */
    protected final String[] columns;
    protected final Level level;
    protected final String userId;

    public UserConversationRepository(Context context, Level level, String userId) {
        super(context);
        this.level = level;
        // level is assigned on the line above because projection() calls
        // level.getOrganisationIdKey(); swapping the two lines would call it on null.
        columns = this.projection();
        this.userId = userId;
    }

    /**
     * Returns null when no row matches; more than one matching row throws, since the organisation,
     * user and chat id should pick a single row.
     */
    public Chat findById(String itemId) {
        Chat chat = null;

        String selection = whereClause();
        String[] selectionArgs = whereArgs(itemId);

        Cursor cursor = database.query(tableName(), columns, selection, selectionArgs, null, null, null);

        try {
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String dbValue = cursor.getString(2);
                chat = new Chat(JsonUtils.parseObject(dbValue));
                // Column 5 is unread, which lives outside the JSON, so it is copied onto the Chat
                // separately.
                chat.setUnreadCount(cursor.getInt(5));
            }
        } finally {
            cursor.close();
        }

        return chat;
    }

    protected String[] projection() {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "user_id", "item_id", "unread"};
    }

    public Chat save(Chat chat) {
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(level.getOrganisationIdKey(), level.getOrganisationId());
            // The read paths parse this column with JsonUtils.parseObject, so chat.toString() has
            // to produce that JSON.
            initialValues.put("value", chat.toString());
            initialValues.put("user_id", userId);
            initialValues.put("item_id", chat.getChatId());

            // unread is not among these values, so updating an existing chat leaves its unread
            // count as stored.
            if (exists(chat.getChatId())) {
                String selection = whereClause();
                String[] selectionArgs = whereArgs(chat.getChatId());
                database.update(tableName(), initialValues, selection, selectionArgs);
            } else {
                database.insert(tableName(), null, initialValues);
            }

        } catch (Exception e) {
            // Any failure is logged with the table name and chat, then rethrown wrapped in
            // RuntimeException.
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName() + " " + chat.toString(), e);
            throw new RuntimeException(e);
        }
        return chat;
    }

    private boolean exists(String itemId) {
        String selection = whereClause();
        String[] selectionArgs = whereArgs(itemId);

        // Uses the same where clause as findById; one or more matching rows count as existing.
        Cursor cursor = database.query(tableName(), projection(), selection, selectionArgs, null, null, null);
        int count = cursor.getCount();
        boolean exists = count > 0;
        cursor.close();
        return exists;
    }

    /**
     * Selects on organisation and user only, so every chat of this user is returned, in query
     * order with no ORDER BY; no rows gives an empty ChatList, not null.
     */
    public ChatList findAll() {
        String whereClause = String.format("%s=? and %s=?",
                level.getOrganisationIdKey(),
                "user_id"
        );
        String[] whereArgs = new String[]{level.getOrganisationId(), userId};
        Cursor c = null;
        ChatList returnValue = new ChatList();
        try {
            c = database.query(tableName(), projection(), whereClause, whereArgs, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String dbValue = c.getString(2);
                    Chat chat = new Chat(JsonUtils.parseObject(dbValue));
                    chat.setUnreadCount(c.getInt(5));
                    returnValue.add(chat);
                    c.moveToNext();
                }
            }
        } finally {
            // c is still null if the query itself throws, so it is checked before closing.
            if (c != null) {
                c.close();
            }
        }

        return returnValue;
    }

    /**
     * A chat that was never saved is ignored, so this never creates a row; only the unread column
     * is written.
     */
    public void setUnread(Chat chat, int unread) {
        if (exists(chat.getChatId())) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("unread", unread);
            String selection = whereClause();
            String[] selectionArgs = whereArgs(chat.getChatId());
            database.update(tableName(), initialValues, selection, selectionArgs);
        }
    }

    /**
     * The three placeholders are filled by whereArgs(itemId) in the same order: organisation id,
     * user id, chat id.
     */
    protected String whereClause() {
        return String.format("%s=? and %s=? and %s=?",
                level.getOrganisationIdKey(),
                "user_id",
                "item_id"
        );
    }

    protected String tableName() {
        return level.toOrganisationKey("user_conversations");
    }

    protected String[] whereArgs(String itemId) {
        return new String[]{level.getOrganisationId(), userId, itemId};
    }
}
