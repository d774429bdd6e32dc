/*
 * Keeps one feature's catalogue under the default table name "catalogues" through
 * FeatureRepository and rebuilds it as a DocumentGroupList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.DocumentGroupList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class CatalogueCache extends FeatureRepository {

    public CatalogueCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "catalogues";
    }

    /**
     * Null content yields an empty DocumentGroupList rather than null; any other content must
     * parse as a JSON array.
     */
    public DocumentGroupList parseEntity(String jsonContent) {
        return jsonContent == null ? new DocumentGroupList() : new DocumentGroupList(JsonUtils.parseArray(jsonContent));
    }
}
