/*
 * Scopes the single stored value to an organisation and user: user_id is added to the columns,
 * every filter and every write, and the table name comes from defaultTableName passed through
 * level.toOrganisationKey.
 */
package io.aida.plato.repository.base;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;

public abstract class UserFeatureRepository<T> extends LevelFeatureRepository<T> {

    protected final String userId;

    protected UserFeatureRepository(Context context, String userId, Level level) {
        super(context, level);
        this.userId = userId;
    }

    @Override
    protected String[] buildColumns(Level level) {
        return new String[]{"id", level.getOrganisationIdKey(), "value", "user_id"};
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey(defaultTableName());
    }

    @Override
    protected String whereClause() {
        return String.format("%s=? and %s=?", level.getOrganisationIdKey(), "user_id");
    }

    @Override
    protected String[] whereArgs() {
        return new String[]{level.getOrganisationId(), userId};
    }

    @Override
    protected abstract String defaultTableName();

    /**
     * Needed so the saved row passes whereClause's user_id test; without it hasRows would stay
     * false and each saveValue would insert again.
     */
    @Override
    protected void addColumns(ContentValues values) {
        values.put("user_id", userId);
    }
}
