/*
 * Keeps a user's presentation schedule entries for a feature in a per-organisation table named
 * from "user_presentation_schedules" and parses each stored JSON object into a GenericItem.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.GenericItem;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPresentationScheduleRepository extends UserItemRepository {

    public UserPresentationScheduleRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_presentation_schedules");
    }

    /**
     * A null value gives null instead of an empty GenericItem, so callers must check the result
     * before use.
     */
    public GenericItem fromJson(String json) {
        return json == null ? null : new GenericItem(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
