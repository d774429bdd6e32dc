/*
 * Stores authors in an "authors" table, one row per author id, holding the raw JSON, and reads
 * them back as Author objects. save parses the JSON first to learn the id, then uses exists to
 * choose between update and insert, so saving the same id twice replaces the stored value.
 * findByAuthorId expects exactly one row and throws otherwise, so an author has to be saved before
 * it is looked up.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.model.Author;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AuthorRepository extends BaseRepository {

    /**
     * findByAuthorId reads the value by position, index 2, so the order of this projection
     * matters.
     */
    public static final String[] columns = {"id", "author_id", "value"};

    public AuthorRepository(Context context) {
        super(context);
    }

    public Author findByAuthorId(String authorId) {
        String selection = String.format("%s=?", "author_id");
        String[] selectionArgs = new String[]{authorId};

        Cursor c = database.query("authors", columns, selection, selectionArgs, null, null, null);

        try {
            // Two or more rows break the one-row-per-id rule, and zero rows means the author was
            // never saved; both cases throw rather than return null.
            if (c.getCount() > 1) {
                throw new RuntimeException("More than one Author With the same id found");
            }

            if (c.getCount() != 1) {
                throw new RuntimeException("Asking for unsaved author, Preferences and DB went out of Sync");
            } else {
                c.moveToFirst();
                // Column 2 is "value", the JSON text written by save.
                String dbValue = c.getString(2);
                return new Author(JsonUtils.parseObject(dbValue));
            }
        } finally {
            c.close();
        }
    }

    public Author save(String json) {
        try {
            // Parsing comes before any write, so malformed JSON fails with nothing stored; the
            // catch below logs the input and rethrows it wrapped in RuntimeException.
            Author entity = new Author(new JSONObject(json));

            ContentValues initialValues = new ContentValues();
            String authorId = entity.getAuthorId();
            initialValues.put("author_id", authorId);
            initialValues.put("value", json);

            // Update when the id is present, insert otherwise, which keeps one row per author_id;
            // the check and the write are two separate statements.
            if (exists(authorId)) {
                Log.d("AuthorsRepository", "Updating Author : " + authorId);
                database.update("authors", initialValues, "author_id=?", new String[]{authorId});
                Log.d("AuthorsRepository", "Updated Author : " + authorId);
            } else {
                Log.d("AuthorsRepository", "Creating Author : " + authorId);
                database.insert("authors", null, initialValues);
                Log.d("AuthorsRepository", "Created Author : " + authorId);
            }
            return entity;
        } catch (Exception e) {
            Log.e("AuthorsRepository", "Error When Creating/Updating Authors" + json, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * True when at least one row has this author_id; the cursor is closed before the result is
     * returned.
     */
    private boolean exists(String authorId) {
        Cursor mCursor = database.rawQuery("Select * from authors where author_id=?", new String[]{authorId});
        boolean exists = mCursor.getCount() > 0;
        mCursor.close();
        return exists;
    }
}
