/*
 * Binds the shared feature repository to the "social_feed" table and turns a stored JSON array
 * into a SocialFeed; parseEntity only forwards to fromJson.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class SocialFeedRepository extends FeatureRepository {

    public SocialFeedRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "social_feed";
    }

    /**
     * A null value yields an empty SocialFeed instead of null, so callers can use the result
     * directly.
     */
    public SocialFeed fromJson(String json) {
        return json == null ? new SocialFeed() : new SocialFeed(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
