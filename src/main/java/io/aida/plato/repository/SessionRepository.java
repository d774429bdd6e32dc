package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Agenda;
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
     * A null value gives an empty Agenda instead of null, so callers never need a null check.
     */
    public Agenda fromJson(String json) {
        return json == null ? new Agenda() : new Agenda(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
