package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.repository.ExhibitorCache;

/**
 * Exhibitors of one feature, fetched from the "exhibitors" endpoint and kept in ExhibitorCache.
 */
public class ExhibitorService extends ContentFetcher<ExhibitorList> {

    public ExhibitorService(Context context, String path, Level level) {
        // This class does not override getVersion, so ContentFetcher's own version is used;
        // EventCalendarService replaces it.
        super(context, path, level, new ExhibitorCache(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        // The endpoint name is appended by ContentFetcher.
        return "exhibitors";
    }
}
