/*
 * Keeps a feature's session questions as one JSON array in the level-derived "session_questions"
 * table, parsed into a SessionQuestion that is empty when no row exists, and tags each written row
 * with the session id.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SessionQuestion;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class SessionQuestionRepository extends FeatureRepository<SessionQuestion> {

   @Override
    public SessionQuestion parseEntity(String string) {
        return parseSessionQuestion(string);
    }

    private String sessionId;

    public SessionQuestionRepository(Context context, String featureId, String sessionId, Level level) {
        super(context, featureId, level);
        this.sessionId = sessionId;
    }

    @Override
    protected String defaultTableName() {
        return "session_questions";
    }

    public SessionQuestion parseSessionQuestion(String value) {
        return value == null ? new SessionQuestion() : new SessionQuestion(JsonUtils.parseArray(value));
    }

    /**
     * The session id goes into item_id next to feature_id, but rows are still selected by
     * organisation and feature only, because whereClause is inherited unchanged.
     */
    @Override
    protected void addColumns(ContentValues values) {
        super.addColumns(values);
        values.put("item_id", sessionId);
    }
}
