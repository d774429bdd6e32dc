/*
 * Keeps one feature's info content under the default table name "infos" through FeatureRepository
 * and rebuilds it as an Info.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Info;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class InfoCache extends FeatureRepository {

    public InfoCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "infos";
    }

    /**
     * Null content yields an empty Info rather than null; other content must be a JSON array.
     */
    public Info parseEntity(String jsonContent) {
        return jsonContent == null ? new Info() : new Info(JsonUtils.parseArray(jsonContent));
    }
}
