/*
 * Binds the shared feature repository to the "spin_wheels" table and turns a stored JSON array
 * into a SpinWheel; parseEntity forwards to fromJson unchanged.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SpinWheel;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class SpinWheelRepository extends FeatureRepository {

    public SpinWheelRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "spin_wheels";
    }

    /**
     * A null value gives an empty SpinWheel, so a missing row never reaches callers as null.
     */
    public SpinWheel fromJson(String json) {
        return json == null ? new SpinWheel() : new SpinWheel(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
