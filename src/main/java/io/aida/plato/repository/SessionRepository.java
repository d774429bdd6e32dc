package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Session2;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

/**
 * Feature repository backed by the "sessions" table, where each stored value is a JSON array.
 */
public class SessionRepository extends FeatureRepository {

    public SessionRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "sessions";
    }

    /**
     * A null value gives an empty Session2 instead of null, so callers never need a null check.
     */
    public Session2 fromJson(String json) {
        return json == null ? new Session2() : new Session2(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
