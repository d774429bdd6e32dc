package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.repository.WebViewCache;

/**
 * Content fetcher for web views, cached by WebViewCache under the given path.
 */
public class WebViewService extends ContentFetcher<FeatureEntryList> {

    @Override
    protected String getEndpoint() {
        return "web_views";
    }

    public WebViewService(Context context, String path, Level level){
        super(context, path, level, new WebViewCache(context, path, level));
    }

}
