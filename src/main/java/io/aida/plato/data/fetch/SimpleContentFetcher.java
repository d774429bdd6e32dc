/*
 * A ContentFetcher whose path is always null, leaving subclasses to supply only the endpoint.
 */
package io.aida.plato.data.fetch;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.base.LevelFeatureRepository;

public abstract class SimpleContentFetcher<T> extends ContentFetcher<T> {

    public SimpleContentFetcher(Context context, Level level, LevelFeatureRepository<T> store) {
        super(context, null, level, store);
    }

}
