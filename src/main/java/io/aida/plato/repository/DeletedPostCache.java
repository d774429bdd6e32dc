/*
 * Keeps one feature's deleted posts under the default table name "deleted_posts" through
 * FeatureRepository and rebuilds them as a StringList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.StringList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class DeletedPostCache extends FeatureRepository {

    public DeletedPostCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "deleted_posts";
    }

    /**
     * Null content yields an empty StringList rather than null; other content must parse as a JSON
     * array.
     */
    public StringList parseEntity(String jsonContent) {
        return jsonContent == null ? new StringList() : new StringList(JsonUtils.parseArray(jsonContent));
    }
}
