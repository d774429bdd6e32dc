/*
 * Stores GalleryItem JSON rows for a user, one per item within a given feature and album, in the
 * table derived from "user_video_completions". Lookups, saves and deletes of a single item also
 * match album_id, while listEntities and listDirtyEntities keep the inherited feature-wide filter
 * and so span all albums.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.util.JsonUtils;

public class UserVideoCompletionRepository extends UserItemRepository {
    private String albumId;

    @Override
    protected Entity parseEntity(String value) {

        return parseGalleryItem(value);
    }

    @Override
    protected String[] buildColumns() {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "dirty", "feature_id", "user_id", "item_id", "album_id"};
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_video_completions");
    }

    protected GalleryItem parseGalleryItem(String value) {
        // No value gives null, so loadEntity on a missing item returns null instead of an entity
        // with database id -1.
        return value == null ? null : new GalleryItem(JsonUtils.parseObject(value));
    }

    public UserVideoCompletionRepository(Context context, Level level, String userId, String featureId, String albumId) {
        super(context, level, userId, featureId);
        this.albumId = albumId;
    }

    @Override
    protected String whereItem() {
        return String.format("%s=? and %s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "album_id");
    }

    @Override
    protected String[] whereArgs(String itemId) {
        return new String[]{level.getOrganisationId(), userId, featureId, itemId, albumId};
    }

    /**
     * Replaces the parent's addColumns rather than extending it, so feature_id is written again
     * here alongside the album id.
     */
    @Override
    protected void addColumns(ContentValues values) {
        values.put("feature_id", featureId);
        values.put("album_id", albumId);
    }
}
