/*
 * Keeps a user's data points in a per-organisation table named from "user_data_points" and parses
 * each stored JSON object into an AnalyticsEvent, using the dirty-entity base class.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.Entity;
import io.aida.plato.repository.base.DirtyEntityRepository;
import io.aida.plato.util.JsonUtils;

public class UserDataPointRepository extends DirtyEntityRepository {

    public UserDataPointRepository(Context context, Level level, String userId) {
        super(context, level, userId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_data_points");
    }

    /**
     * A null value gives null rather than an empty AnalyticsEvent, so callers must check.
     */
    public AnalyticsEvent fromJson(String json) {
        return json == null ? null : new AnalyticsEvent(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
