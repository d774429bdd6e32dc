/*
 * Keeps a user's poll answers for a feature in a per-organisation table named from
 * "user_poll_answers" and parses each stored JSON object into a UserPollAnswer.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.UserPollAnswer;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPollAnswerRepository extends UserItemRepository {

    public UserPollAnswerRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_poll_answers");
    }

    /**
     * A null value yields null instead of an empty answer, so callers must check before use.
     */
    public UserPollAnswer fromJson(String json) {
        return json == null ? null : new UserPollAnswer(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
