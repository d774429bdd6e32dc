package io.aida.plato.repository.base;

import android.content.Context;

import io.aida.plato.Level;

/**
 * The name some repositories use for LevelFeatureRepository: one JSON value per organisation.
 */
public abstract class LevelEntityRepository<T> extends LevelFeatureRepository<T> {

    /**
     * Adds nothing to LevelFeatureRepository; the context and level are passed straight up.
     */
    protected LevelEntityRepository(Context context, Level level) {
        super(context, level);
    }
}
