/*
 * Narrows the one-value-per-organisation store of LevelFeatureRepository to one value per
 * organisation and feature: filters and writes both carry feature_id, and the table name is the
 * subclass's defaultTableName passed through level.toOrganisationKey.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;

public abstract class FeatureRepository<T> extends LevelFeatureRepository<T> {
    protected final String featureId;

    protected FeatureRepository(Context context, String featureId, Level level) {
        super(context, level);
        this.featureId = featureId;
    }

    /**
     * Called from the parent constructor before featureId is assigned, so it uses only the level
     * argument.
     */
    protected String[] buildColumns(Level level) {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "feature_id"};
    }

    protected String tableName() {
        return level.toOrganisationKey(defaultTableName());
    }

    protected String whereClause() {
        return String.format("%s=? and %s=?", level.getOrganisationIdKey(), "feature_id");
    }

    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId(), featureId};
    }

    @Override
    protected abstract String defaultTableName();

    protected void addColumns(ContentValues values) {
        values.put("feature_id", featureId);
    }

    /**
     * Removes this feature's stored value for the current organisation, leaving other features'
     * rows in the same table.
     */
    public void deleteByFeature() {
        String whereClause = whereClause();
        String whereArgs[] = whereArgs();

        database.delete(tableName(), whereClause, whereArgs);
    }

}
