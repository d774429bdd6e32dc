package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class WebViewCache extends FeatureRepository {

    /**
     * Note that featureId comes before level, unlike the user item caches.
     */
    public WebViewCache(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "web_views";
    }

    /**
     * A missing row gives an empty list instead of null, and content must be a JSON array.
     */
    public FeatureEntryList parseEntity(String jsonContent) {
        return jsonContent == null ? new FeatureEntryList() : new FeatureEntryList(JsonUtils.parseArray(jsonContent));
    }
}
