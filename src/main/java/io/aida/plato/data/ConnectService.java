package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.ConnectionList;
import io.aida.plato.repository.ConnectCache;

/**
 * Connect groups of one feature, fetched from the "connects" endpoint and kept in ConnectCache.
 */
public class ConnectService extends ContentFetcher<ConnectionList> {

    public ConnectService(Context context, String path, Level level) {
        // The ConnectCache is built from the same context, path and level handed to the fetcher.
        super(context, path, level, new ConnectCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "connects";
    }
}
