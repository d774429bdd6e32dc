package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SurveyList;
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
    protected String defaultTableName() {
        return "surveys";
    }

    /**
     * A null value gives an empty SurveyList instead of null, so callers never need a null check.
     */
    public SurveyList fromJson(String json) {
        return json == null ? new SurveyList() : new SurveyList(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
