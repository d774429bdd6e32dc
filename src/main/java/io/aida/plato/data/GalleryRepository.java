/*
 * Content fetcher for galleries: pairs the shared ContentFetcher logic with a GalleryCache for the
 * same key and level, under the endpoint name "galleries".
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AlbumsModel;
import io.aida.plato.repository.GalleryCache;

public class GalleryRepository extends ContentFetcher<AlbumsModel> {

    public GalleryRepository(Context context, String key, Level level) {
        super(context, key, level, new GalleryCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "galleries";
    }
}
