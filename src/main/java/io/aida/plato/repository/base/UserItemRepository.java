/*
 * Narrows DirtyEntityRepository from organisation and user to organisation, user and feature: the
 * list filter, the item filter and their argument arrays each gain feature_id, and every save
 * writes it. Subclasses supply tableName and parseEntity.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;

public abstract class UserItemRepository<T extends Entity> extends DirtyEntityRepository<T> {

    /**
     * dirty stays at index 3, where the readers of DirtyEntityRepository expect it; feature_id is
     * placed after it.
     */
    @Override
    protected String[] buildColumns() {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "dirty", "feature_id", "user_id", "item_id"};
    }

    public UserItemRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId);
        // Set after the super constructor, which builds columns from level only, so nothing there
        // reads featureId.
        this.featureId = featureId;
    }

    protected final String featureId;

    @Override
    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId(), userId, featureId};
    }

    protected String whereClause() {
        return String.format("%s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id");
    }

    protected String whereItem() {
        return String.format("%s=? and %s=? and %s=? and %s=?", level.getOrganisationIdKey(), "user_id", "feature_id", "item_id");
    }

    @Override
    protected String[] whereArgs(String itemId) {
        return new String[]{level.getOrganisationId(), userId, featureId, itemId};
    }

    protected abstract String tableName();

    protected void addColumns(ContentValues values) {
        values.put("feature_id", featureId);
    }
}
