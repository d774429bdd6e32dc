package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.ItemList;
import io.aida.plato.repository.BlogCache;

/**
 * Blog posts of one feature: the list is cached by BlogCache, a single post is fetched fresh.
 */
public class BlogLoader extends ContentFetcher<ItemList> {

    public BlogLoader(Context context, String path, Level level) {
        // Each loader builds its own BlogCache from the same context, path and level as the
        // fetcher.
        super(context, path, level, new BlogCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "blogs";
    }

    public void fetch(String blogId, Callback<String> callback) {
        // Gives the post as text through the callback, not as an ItemList.
        loadText(blogId, callback);
    }

    public void loadCached(ResultHandler<ItemList> handler) {
        loadAsync(handler);
    }
}
