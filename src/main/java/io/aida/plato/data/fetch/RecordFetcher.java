/*
 * Extends RecordSyncer with a stored path and with finishItem, which sends the record through the
 * inherited sendToServer.
 */
package io.aida.plato.data.fetch;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Entity;
import io.aida.plato.repository.base.UserItemRepository;

public abstract class RecordFetcher<T extends Entity> extends RecordSyncer<T> {

    protected final Context context2;
    protected final UserService userService2;
    protected final Level level2;
    protected final UserItemRepository<T> store2;
    protected final String path;

    public RecordFetcher(Context context, String path, Level level, UserItemRepository<T> store) {
        // The UserItemRepository serves as the superclass's store, so every inherited save and
        // send uses it.
        super(context, level, store);
        this.context2 = context;
        this.path = path;
        this.level2 = level;
        this.store2 = store;
        // A second UserService for the same context and level, alongside the one RecordSyncer
        // creates.
        this.userService2 = new UserService(context, level);
    }

    // Reports one finished record; subclasses with their own request body override it.
    public void finishItem(T record, Callback<String> callback) {
        sendToServer(record, callback);
    }

}
