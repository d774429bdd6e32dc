/*
 * Keeps a customer's job ratings for a feature in a per-organisation table named by passing
 * "user_job_customer_ratings" through level.toOrganisationKey, and parses each stored JSON object
 * into a JobRating that parseEntity returns as an Entity.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.JobRating;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserJobCustomerRatingRepository extends UserItemRepository {

    public UserJobCustomerRatingRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_job_customer_ratings");
    }

    /**
     * A null value yields null, not an empty JobRating, so callers must check.
     */
    public JobRating fromJson(String json) {
        return json == null ? null : new JobRating(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
