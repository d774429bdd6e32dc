/*
 * Caches one user's quiz answer for one item in a table whose name Level derives from
 * "user_quiz_answers", through UserItemRepository, parsed from a JSON object.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.QuizAnswer;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserQuizAnswerCache extends UserItemRepository {

    public UserQuizAnswerCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        return level.tableName("user_quiz_answers");
    }

    /**
     * Null content returns null rather than an empty answer, so callers must handle a missing
     * answer.
     */
    public QuizAnswer parseEntity(String jsonContent) {
        return jsonContent == null ? null : new QuizAnswer(JsonUtils.parseObject(jsonContent));
    }
}
