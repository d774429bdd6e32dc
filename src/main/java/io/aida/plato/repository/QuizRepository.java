/*
 * Saves and loads a feature's quizzes as one JSON array string in the level-derived "quizzes"
 * table, read back through parseQuiz into a Quiz model.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Quiz;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class QuizRepository extends FeatureRepository<Quiz> {
    @Override
    public Quiz parseEntity(String string) {
        return parseQuiz(string);
    }

    public QuizRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "quizzes";
    }

    public Quiz parseQuiz(String value) {
        // Null, as passed when no row exists or when parsing failed inside loadEntity, becomes an
        // empty Quiz.
        return value == null ? new Quiz() : new Quiz(JsonUtils.parseArray(value));
    }

}
