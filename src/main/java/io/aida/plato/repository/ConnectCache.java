/*
 * Keeps one feature's connections under the default table name "connects" through
 * FeatureRepository and rebuilds them as a ConnectionList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ConnectionList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class ConnectCache extends FeatureRepository {

    public ConnectCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "connects";
    }

    /**
     * Null content yields an empty ConnectionList rather than null; other content must parse as a
     * JSON array.
     */
    public ConnectionList parseEntity(String jsonContent) {
        return jsonContent == null ? new ConnectionList() : new ConnectionList(JsonUtils.parseArray(jsonContent));
    }
}
