/*
 * Binds the shared feature repository to the "social_tags" table and turns a stored JSON object,
 * not an array, into a SocialTag; parseEntity forwards to fromJson.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SocialTag;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class SocialTagRepository extends FeatureRepository {

    public SocialTagRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "social_tags";
    }

    /**
     * A null value yields SocialTag.empty() rather than null; other values are read with
     * JsonUtils.parseObject.
     */
    public SocialTag fromJson(String json) {
        return json == null ? SocialTag.empty() : new SocialTag(JsonUtils.parseObject(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
