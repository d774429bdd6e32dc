/*
 * Stores each user as its raw JSON payload in the "users" table keyed by user_id. save parses the
 * payload to get the id, then updates the matching row or inserts a new one; findByUserId expects
 * exactly one row for the id and rebuilds the User from the stored JSON.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.model.User;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class UserCache extends BaseRepository {

    /**
     * findByUserId reads the JSON from index 2, the "value" column.
     */
    public static final String[] columns = {"id", "user_id", "value"};

    public UserCache(Context context) {
        super(context);
    }

    public User findByUserId(String userId) {
        String where = String.format("%s=?", "user_id");
        Cursor c = database.query("users", columns, where, new String[]{userId}, null, null, null);
        try {
            if (c.getCount() > 1) {
                throw new RuntimeException("More than one User With the same id found");
            }
            // Zero rows means this user was never saved here; more than one was already rejected
            // above.
            if (c.getCount() != 1) {
                throw new RuntimeException("Asking for unsaved user, Preferences and DB went out of Sync");
            }
            c.moveToFirst();
            String userJson = c.getString(2);
            return new User(JsonUtils.parseObject(userJson));
        } finally {
            c.close();
        }
    }

    public User save(String userPayload) {
        try {
            // Parsing first makes a malformed payload fail before anything is written.
            User user = new User(new JSONObject(userPayload));

            ContentValues values = new ContentValues();
            String userId = user.getId();


            values.put("user_id", userId);
            values.put("value", userPayload);

            // Updating an existing row instead of inserting again keeps the one-row-per-user_id
            // rule that findByUserId enforces.
            if (exists(userId)) {
                Log.d("UsersRepository", "Updating User : " + userId);
                database.update("users", values, "user_id=?", new String[]{userId});
                Log.d("UsersRepository", "Updated User : " + userId);
            } else {
                Log.d("UsersRepository", "Creating User : " + userId);
                database.insert("users", null, values);
                Log.d("UsersRepository", "Created User : " + userId);
            }

            return user;
        } catch (Exception ex) {
            Log.e("UsersRepository", "Error When Creating/Updating Users" + userPayload, ex);
            // Any failure, including JSON parsing, is logged together with the payload and
            // rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    private boolean exists(String userId) {
        // Any row count above zero counts as existing; the cursor is closed before returning.
        Cursor cursor = database.rawQuery("Select * from users where user_id=?", new String[]{userId});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

}
