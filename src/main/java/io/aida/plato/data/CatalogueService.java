package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.DocumentGroupList;
import io.aida.plato.repository.CatalogueCache;

/**
 * Document groups of one feature, fetched from the "catalogues" endpoint and kept in CatalogueCache.
 */
public class CatalogueService extends ContentFetcher<DocumentGroupList> {

    public CatalogueService(Context context, String path, Level level) {
        // The cache is built from the same context, path and level as the fetcher it serves.
        super(context, path, level, new CatalogueCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "catalogues";
    }
}
