/*
 * Caches a user list per feature and per item in "connect_group_users". The item_id column is
 * added to the selected columns, the row filter and the written values, so rows of one item stay
 * apart from those of other items in the same organisation and feature.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class ConnectGroupUserCache extends FeatureRepository {
    private String itemId;

    public ConnectGroupUserCache(Context context, String featureId, String itemId, Level level) {
        super(context, featureId, level);
        this.itemId = itemId;
    }

    @Override
    protected String[] buildColumns(Level level) {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "feature_id", "item_id"};
    }

    @Override
    protected String defaultTableName() {
        return "connect_group_users";
    }

    @Override
    protected String whereClause() {
        // The three placeholders pair in order with whereArgs: organisation id, then featureId,
        // then itemId.
        return String.format("%s=? and %s=? and %s=?", level.getOrganisationIdKey(),"feature_id", "item_id");
    }

    @Override
    protected String[] whereArgs() {
        String organisationId = level.getOrganisationId();
        return new String[]{organisationId, featureId, itemId};
    }

    public UserList parseEntity(String jsonContent) {
        return jsonContent == null ? new UserList() : new UserList(JsonUtils.parseArray(jsonContent));
    }

    @Override
    protected void addColumns(ContentValues values) {
        // item_id is added after the inherited values so rows written here match the item filter
        // used when reading.
        super.addColumns(values);
        values.put("item_id", itemId);
    }
}
