/*
 * Content fetcher for great hunts: pairs ContentFetcher with a GreatHuntCache for the same key and
 * level, under the endpoint name "great_hunts".
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.GreatHunt;
import io.aida.plato.repository.GreatHuntCache;

public class GreatHuntRepository extends ContentFetcher<GreatHunt> {

    public GreatHuntRepository(Context context, String key, Level level) {
        super(context, key, level, new GreatHuntCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "great_hunts";
    }
}
