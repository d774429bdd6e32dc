package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Survey2;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

/**
 * Feature repository backed by the "surveys" table, where each stored value is a JSON array.
 */
public class SurveyRepository extends FeatureRepository {

    public SurveyRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableName() {
        return "surveys";
    }

    /**
     * A null value gives an empty Survey2 instead of null, so callers never need a null check.
     */
    public Survey2 fromJson(String json) {
        return json == null ? new Survey2() : new Survey2(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
