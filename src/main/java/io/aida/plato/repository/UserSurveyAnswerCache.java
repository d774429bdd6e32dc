/*
 * Caches one user's survey answer for one item in a table whose name Level derives from
 * "user_survey_answers", through UserItemRepository, parsed from a JSON object.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SurveyAnswer;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSurveyAnswerCache extends UserItemRepository {

    public UserSurveyAnswerCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        return level.tableName("user_survey_answers");
    }

    /**
     * Null content returns null rather than an empty answer, so callers must check for it.
     */
    public SurveyAnswer parseEntity(String jsonContent) {
        return jsonContent == null ? null : new SurveyAnswer(JsonUtils.parseObject(jsonContent));
    }
}
