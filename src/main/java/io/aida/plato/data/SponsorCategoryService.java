/*
 * Loads sponsor categories for a feature path from the "sponsor_categories" endpoint through
 * ContentFetcher, storing them in SponsorCategoryRepository.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SponsorCategory;
import io.aida.plato.repository.SponsorCategoryRepository;

public class SponsorCategoryService extends ContentFetcher<SponsorCategory> {
    public SponsorCategoryService(Context context, String path, Level level) {
        super(context, path, level, new SponsorCategoryRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "sponsor_categories";
    }
}
