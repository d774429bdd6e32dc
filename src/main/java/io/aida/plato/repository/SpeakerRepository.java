package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

/**
 * Feature repository backed by the "speakers" table, where each stored value is a JSON array.
 */
public class SpeakerRepository extends FeatureRepository {

    public SpeakerRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "speakers";
    }

    /**
     * A null value gives an empty UserList instead of null, so callers never need a null check.
     */
    public UserList fromJson(String json) {
        return json == null ? new UserList() : new UserList(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
