/*
 * Content fetcher for info entries: pairs ContentFetcher with an InfoCache for the same key and
 * level, under the endpoint name "infos".
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Info;
import io.aida.plato.repository.InfoCache;

public class InfoRepository extends ContentFetcher<Info> {

    public InfoRepository(Context context, String key, Level level) {
        super(context, key, level, new InfoCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "infos";
    }
}
