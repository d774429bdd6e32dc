/*
 * Keeps a user's presentation completions for a feature in a per-organisation table named from
 * "user_presentation_completions" and parses each stored JSON object into a
 * UserPresentationCompletion.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.UserPresentationCompletion;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPresentationCompletionRepository extends UserItemRepository {

    public UserPresentationCompletionRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_presentation_completions");
    }

    /**
     * A null value gives null rather than an empty completion record, so callers must check the
     * result before using it.
     */
    public UserPresentationCompletion fromJson(String json) {
        return json == null ? null : new UserPresentationCompletion(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
