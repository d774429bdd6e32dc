/*
 * Keeps one feature's FAQ sections under the default table name "faqs" through FeatureRepository
 * and rebuilds them as a FaqSectionList.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FaqSectionList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class FaqCache extends FeatureRepository {

    public FaqCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "faqs";
    }

    /**
     * Null content yields an empty FaqSectionList rather than null; other content must be a JSON
     * array.
     */
    public FaqSectionList parseEntity(String jsonContent) {
        return jsonContent == null ? new FaqSectionList() : new FaqSectionList(JsonUtils.parseArray(jsonContent));
    }
}
