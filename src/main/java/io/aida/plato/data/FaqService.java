package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FaqSectionList;
import io.aida.plato.repository.FaqCache;

/**
 * FAQ sections of one feature, fetched from the "faqs" endpoint and kept in FaqCache.
 */
public class FaqService extends ContentFetcher<FaqSectionList> {

    public FaqService(Context context, String path, Level level) {
        // The cache is built from the same path and level as the fetcher.
        super(context, path, level, new FaqCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        // The endpoint name is appended by ContentFetcher; getVersion is inherited.
        return "faqs";
    }
}
