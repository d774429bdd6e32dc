/*
 * Keeps one feature's albums under the default table name "galleries" through FeatureRepository
 * and rebuilds them as an AlbumsModel.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AlbumsModel;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class GalleryCache extends FeatureRepository {

    public GalleryCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "galleries";
    }

    /**
     * Null content yields an empty AlbumsModel rather than null; other content must be a JSON
     * array.
     */
    public AlbumsModel parseEntity(String jsonContent) {
        return jsonContent == null ? new AlbumsModel() : new AlbumsModel(JsonUtils.parseArray(jsonContent));
    }
}
