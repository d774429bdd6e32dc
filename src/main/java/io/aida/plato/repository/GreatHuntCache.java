/*
 * Keeps one feature's data under the default table name "great_hunts" through FeatureRepository
 * and rebuilds it as a GreatHunt.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.GreatHunt;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class GreatHuntCache extends FeatureRepository {

    public GreatHuntCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "great_hunts";
    }

    /**
     * Null content yields an empty GreatHunt rather than null; other content must be a JSON array.
     */
    public GreatHunt parseEntity(String jsonContent) {
        return jsonContent == null ? new GreatHunt() : new GreatHunt(JsonUtils.parseArray(jsonContent));
    }
}
