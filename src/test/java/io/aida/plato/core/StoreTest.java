/*
 * Exercises the local SQLite store and the JSON-backed models directly, without any UI. The schema
 * test builds a database from DatabaseSchema.allTableBatches, whose version equals the number of
 * batches. It then recreates a database one batch older and lets CarrotDatabaseHelper upgrade it.
 * The repository tests save entities with a dirty flag and check listing, merging, syncing and
 * deleting, with rows kept apart by level, user and feature. The model tests cover FeatureList
 * ordering, hiding and lookup, and UserList search.
 */
package io.aida.plato.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import io.aida.plato.AppTestBase;
import io.aida.plato.Level;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.SessionNote;
import io.aida.plato.model.SessionNoteList;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.SessionRating;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.CarrotDatabaseHelper;
import io.aida.plato.repository.DatabaseSchema;
import io.aida.plato.repository.UserDataPointRepository;
import io.aida.plato.repository.UserEventNoteRepository;
import io.aida.plato.repository.UserSessionRatingCache;

/** The local store: schema batches, dirty and synced records, JSON list rows. */
public class StoreTest extends AppTestBase {

    /**
     * This table is expected only in the last schema batch, so its presence tells whether that
     * final batch ran.
     */
    private static final String LAST_TABLE = "organisation_private_messages";

    private static boolean hasTable(SQLiteDatabase db, String name) {
        // sqlite_master has one row per table name, so a count of 1 means the table exists.
        // try-with-resources closes the cursor even when the query throws.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{name})) {
            return c.getCount() == 1;
        }
    }

    private void forgetHelper() throws Exception {
        // Clears the static field CarrotDatabaseHelper stores its helper in, so the next
        // getInstance builds a new helper over the file now on disk. Without this, getInstance
        // could hand back the helper whose database was closed above.
        Field field = CarrotDatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void freshInstallAndUpgradeEndInTheSameSchema() throws Exception {
        final int batches = DatabaseSchema.allTableBatches.size();
        SQLiteDatabase fresh = CarrotDatabaseHelper.getInstance(context).getWritableDatabase();
        // A fresh install ends at version equal to the batch count; for example, 12 batches give
        // version 12.
        assertEquals(batches, fresh.getVersion());
        assertTrue(hasTable(fresh, LAST_TABLE));
        fresh.close();
        // Deleting the file lets the older helper below start from nothing and run its own
        // onCreate.
        context.deleteDatabase("carrot_db");
        forgetHelper();

        // an install of the previous version: every batch but the last
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "carrot_db", null, batches - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int i = 0; i < batches - 1; i++) for (String s : DatabaseSchema.allTableBatches.get(i)) db.execSQL(s);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        };
        assertTrue(!hasTable(old.getWritableDatabase(), LAST_TABLE));
        old.close();

        // The fresh helper finds version batches - 1 on disk and has to bring it to batches.
        // Reaching the same version and table as the fresh install shows the batches apply in
        // order.
        SQLiteDatabase upgraded = CarrotDatabaseHelper.getInstance(context).getWritableDatabase();
        assertEquals(batches, upgraded.getVersion());
        assertTrue(hasTable(upgraded, LAST_TABLE));
    }

    @Test
    public void aRecordStaysDirtyUntilMarkedSyncedAndSavingAgainKeepsOneRow() throws Exception {
        // Rows are scoped by level, user id and feature, as the two lookups under another user and
        // another feature show by returning null.
        UserSessionRatingCache store = new UserSessionRatingCache(context, new Level("1"), "u1", "agenda");
        SessionRating rating = new SessionRating(new JSONObject().put("event_id", "s101").put("rating", "4"));
        assertNull(store.loadEntity("s101"));

        // The false argument leaves a record dirty. Saving twice under the same event_id replaces
        // the row: one dirty row remains, and it holds the later rating, 5 rather than 4.
        store.saveEntity(rating, false);
        store.saveEntity(new SessionRating(new JSONObject().put("event_id", "s101").put("rating", "5")), false);
        assertEquals(1, store.listDirtyEntities().size());
        assertEquals(5.0, ((SessionRating) store.loadEntity("s101")).getRatingValue(), 0);
        assertTrue(store.loadEntity("s101").isDirty());

        // markSynced receives the first object, whose rating is 4, yet it clears the stored row,
        // so the stored row must be matched by event id.
        store.markSynced(rating);
        assertTrue(store.listDirtyEntities().isEmpty());
        assertTrue(!store.loadEntity("s101").isDirty());
        // another user's and another feature's rows are apart
        assertNull(new UserSessionRatingCache(context, new Level("1"), "u2", "agenda").loadEntity("s101"));
        assertNull(new UserSessionRatingCache(context, new Level("1"), "u1", "timeline").loadEntity("s101"));
    }

    @Test
    public void jsonListRowsMergeIntoOneListAndAreUpdatedOrDeletedByDatabaseId() throws Exception {
        UserEventNoteRepository notes = new UserEventNoteRepository(context, new Level("1"), "u1", "agenda");
        // A null JSON input yields an empty list rather than an exception.
        assertTrue(notes.fromJson(null).isEmpty());
        SessionNote first = new SessionNote(new JSONObject().put("item_id", "s101").put("text", "one"));
        // Two notes for the same item stay as two rows and are merged into one SessionNoteList
        // when loaded. Only the note saved with false is dirty, so loadDirty holds one.
        notes.saveEntity(first, false);
        notes.saveEntity(new SessionNote(new JSONObject().put("item_id", "s101").put("text", "two")), true);

        SessionNoteList merged = (SessionNoteList) notes.loadEntity("s101");
        assertEquals(2, merged.size());
        assertEquals(1, ((SessionNoteList) notes.loadDirty()).size());

        // Deletion goes by the database id the saved note now carries. Updating that id afterwards
        // finds no row and throws a RuntimeException.
        notes.deleteEntity(first, first.getDatabaseId());
        assertEquals(1, ((SessionNoteList) notes.loadEntity("s101")).size());
        try {
            notes.updateEntity(first, first.getDatabaseId(), true);
            fail("updated a deleted row");
        } catch (RuntimeException expected) {
            // no row with that database id
        }
    }

    @Test
    public void featuresSortByPositionHideAndAreFoundByIdOrTypeInsideGroups() throws Exception {
        // Features arrive out of order with positions 3, 1 and 2. Sorted by position they read
        // agenda, polls, more, so index 0 is agenda and index 2 is the group.
        JSONArray json = new JSONArray()
                .put(new JSONObject().put("id", "more").put("feature_type", "Group").put("position", 3)
                        .put("sub_features", new JSONArray().put(new JSONObject().put("id", "faqs").put("feature_type", "Faqs"))))
                .put(new JSONObject().put("id", "agenda").put("feature_type", "Agenda").put("position", 1))
                .put(new JSONObject().put("id", "polls").put("feature_type", "Polls").put("position", 2).put("hidden", true));
        FeatureList features = new FeatureList(json);
        assertEquals("agenda", features.get(0).getId());
        assertEquals("more", features.get(2).getId());
        // polls is marked hidden, so getEnabled keeps two of the three top-level features.
        assertEquals(2, features.getEnabled().size());
        // findById searches inside the group's sub_features and also matches the feature type, so
        // both faqs and Faqs find the nested feature. A feature that is absent gives null.
        assertEquals("faqs", features.findById("faqs").getId());
        assertEquals("faqs", features.findById("Faqs").getId());
        assertNull(features.findById("Quiz"));

        UserList users = new UserList(new JSONArray()
                .put(new JSONObject().put("id", "u1").put("first_name", "Alice").put("last_name", "Andrews").put("company", "Acme"))
                .put(new JSONObject().put("id", "u2").put("first_name", "Bob").put("last_name", "Brown").put("designation", "ACME buyer")));
        // findUsers matches across fields regardless of case, finding acme in one user's company
        // and the other user's designation. filterUsers checks fewer fields: it finds bob by name
        // but finds no one for acme.
        assertEquals(2, users.findUsers("acme").size());
        assertEquals(1, users.filterUsers("bob").size());
        assertEquals(0, users.filterUsers("acme").size());
    }

    @Test
    public void allRecordsListedWhetherSyncedOrNot() {
        UserDataPointRepository events = new UserDataPointRepository(context, new Level("1"), "u1");
        // The true argument stores this event as synced and false stores the next one as dirty.
        // listEntities returns both, while listDirtyEntities returns only the dirty one.
        events.saveEntity(AnalyticsEvent.create("opened", "u1", "agenda", "s101"), true);
        events.saveEntity(AnalyticsEvent.create("opened", "u1", "agenda", "s102"), false);
        assertEquals(2, events.listEntities().size());
        assertEquals(1, events.listDirtyEntities().size());
    }
}
