/*
 * Binds the shared feature repository to the "sponsor_categories" table and turns a stored JSON
 * array into a SponsorCategory, with parseEntity forwarding to fromJson.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SponsorCategory;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class SponsorCategoryRepository extends FeatureRepository {

    public SponsorCategoryRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "sponsor_categories";
    }

    /**
     * A null value gives an empty SponsorCategory instead of null; other values are read as a JSON
     * array.
     */
    public SponsorCategory fromJson(String json) {
        return json == null ? new SponsorCategory() : new SponsorCategory(JsonUtils.parseArray(json));
    }

    @Override
    public Object parseEntity(String json) {
        return fromJson(json);
    }
}
