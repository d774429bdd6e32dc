/*
 * Keeps one user's assessment answers for a feature in a per-organisation table, named by passing
 * "user_assessment_answers" through level.toOrganisationKey, and parses each stored JSON object
 * into a UserAssessmentAnswer.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.UserAssessmentAnswer;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserAssessmentAnswerRepository extends UserItemRepository {

    public UserAssessmentAnswerRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    /**
     * Unlike the list repositories, a null value gives null here, so callers must check the result
     * before use.
     */
    public UserAssessmentAnswer fromJson(String json) {
        return json == null ? null : new UserAssessmentAnswer(JsonUtils.parseObject(json));
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_assessment_answers");
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
