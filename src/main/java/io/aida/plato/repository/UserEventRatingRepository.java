/*
 * Keeps a user's event ratings for a feature in a per-organisation table named from
 * "user_event_ratings" and parses each stored JSON object into a Rating.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.Rating;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserEventRatingRepository extends UserItemRepository {

    public UserEventRatingRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_event_ratings");
    }

    /**
     * A null value yields null rather than an empty Rating, so callers need a null check.
     */
    public Rating fromJson(String json) {
        return json == null ? null : new Rating(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
