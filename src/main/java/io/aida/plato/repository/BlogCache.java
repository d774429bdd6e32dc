/*
 * Stores one feature's blog data under the default table name "blogs" through FeatureRepository
 * and rebuilds it as an ItemList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class BlogCache extends FeatureRepository {

    public BlogCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "blogs";
    }

    /**
     * Null content gives an empty ItemList instead of null; any other content must parse as a JSON
     * array.
     */
    public ItemList parseEntity(String jsonContent) {
        return jsonContent == null ? new ItemList() : new ItemList(JsonUtils.parseArray(jsonContent));
    }
}
