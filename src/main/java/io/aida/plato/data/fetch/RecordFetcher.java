package io.aida.plato.data.fetch;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Entity;
import io.aida.plato.repository.base.UserItemRepository;

/**
 * Keeps its own copies of the shared fields, typed to UserItemRepository, so subclasses get the
 * narrower store type.
 */
public abstract class RecordFetcher<T extends Entity> extends RecordSyncer<T> {

    protected final Context context;
    protected final UserService cache;
    protected final Level level;
    protected final UserItemRepository<T> store;
    protected final String path;

    public RecordFetcher(Context context, String path, Level level, UserItemRepository<T> store) {
        super(context, level, store);
        this.context = context;
        this.path = path;
        this.level = level;
        this.store = store;
        // Builds a second UserService besides the one the superclass creates; both use the same
        // context and level.
        this.cache = new UserService(context, level);
    }

}
