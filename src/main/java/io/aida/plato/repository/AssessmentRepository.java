/*
 * Binds the shared feature repository to the "assessments" table and turns a stored JSON array
 * into an Assessment, with parseEntity forwarding to fromJson so both return the same object.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Assessment;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class AssessmentRepository extends FeatureRepository {

    public AssessmentRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "assessments";
    }

    /**
     * A null value gives an empty Assessment rather than null, so callers need no null check; any
     * other value is read as a JSON array.
     */
    public Assessment fromJson(String json) {
        return json == null ? new Assessment() : new Assessment(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
