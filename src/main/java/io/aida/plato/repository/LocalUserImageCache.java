/*
 * Reads locally stored user images for the current organisation from a table whose name Level
 * derives from "local_user_images", turning each matching row into a LocalUserImage inside a
 * FileItemList.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.database.Cursor;

import io.aida.plato.Level;
import io.aida.plato.model.FileItemList;
import io.aida.plato.model.LocalUserImage;
import io.aida.plato.repository.base.BaseRepository;

public class LocalUserImageCache extends BaseRepository {

    private Level level;
    private final String[] columns;

    protected String tableName() { return level.tableName("local_user_images"); }

    public LocalUserImageCache(Context context, Level level) {
        super(context);
        this.level = level;
        // findByUser reads cursor values by these positions: 0 identity, 3 path, 4 caption, 5
        // date; reordering the array changes what it reads.
        this.columns = new String[7];
        columns[0] = "identity";
        columns[1] = "user_id";
        columns[2] = level.getOrganisationIdKey();
        columns[3] = "path";
        columns[4] = "caption";
        columns[5] = "date";
        columns[6] = "dirty";
    }

    public FileItemList findByUser(String userId) {
        String where = String.format("%s=? AND %s=?", level.getOrganisationIdKey(), "user_id");
        FileItemList userImages = new FileItemList();
        // Rows must match both the organisation and the user; no match gives an empty list.
        Cursor c = database.query(tableName(), columns, where, new String[]{level.getOrganisationId(), userId}, null, null, null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // The organisation id comes from level rather than the row; user_id, the
                    // organisation column and dirty are selected but not passed to LocalUserImage.
                    userImages.add(new LocalUserImage(level.getOrganisationId(), c.getString(0), c.getString(3), c.getString(4), c.getString(5)));
                    c.moveToNext();
                }
            }
        } finally {
            c.close();
        }
        return userImages;
    }
}
