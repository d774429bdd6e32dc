/*
 * Keeps one feature's exhibitors under the default table name "exhibitors" through
 * FeatureRepository and rebuilds them as an ExhibitorList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class ExhibitorCache extends FeatureRepository {

    public ExhibitorCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "exhibitors";
    }

    /**
     * Null content yields an empty ExhibitorList rather than null; other content must parse as a
     * JSON array.
     */
    public ExhibitorList parseEntity(String jsonContent) {
        return jsonContent == null ? new ExhibitorList() : new ExhibitorList(JsonUtils.parseArray(jsonContent));
    }
}
