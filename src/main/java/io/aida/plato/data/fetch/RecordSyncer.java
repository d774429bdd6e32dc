/*
 * Keeps single records in a repository that tracks unsent changes, and posts them to the server as
 * multipart forms at the URL that buildUrl gives for the record key. Local writes call saveEntity
 * with false (markDirty, markAndSend) or with true (saveLocally, importJson, a successful
 * sendRecord); sendToServer calls markSynced only when the server answers 200. The send helpers
 * differ in order: markAndSend and saveRecord store first and then send, while sendRecord sends
 * first and stores only after success.
 */
package io.aida.plato.data.fetch;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Entity;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.DirtyEntityRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RecordSyncer<T extends Entity> {

    protected final Context context;
    protected final DirtyEntityRepository<T> store;

    protected final UserService userService;
    protected final Level level;

    public RecordSyncer(Context context, Level level, DirtyEntityRepository<T> store) {
        this.context = context;
        this.level = level;
        this.store = store;
        this.userService = new UserService(context, level);
    }

    public void sendRecord(final T record, final Callback<String> callback) {

        // The record is saved with the true flag only after the server accepts it, after
        // markSynced has already run inside sendToServer; callback must not be null here, because
        // it is called in both outcomes.
        sendToServer(record, new Callback<String>() {
            @Override
            public void onResult(boolean success, String response) {

                if (success) {
                    store.saveEntity(record, true);
                }

                callback.onResult(success, response);
            }
        });

    }

    public void markAndSend(final T record, final Callback<String> callback) {
        // Stored first, so the record stays in the store if the request fails.
        store.saveEntity(record, false);
        sendToServer(record, callback);
    }

    public void saveRecord(T record) {
        markDirty(record);
        // No callback is given, so the outcome shows only through the store's synced mark.
        sendToServer(record, null);
    }

    public void markDirty(T record) {
        store.saveEntity(record, false);
    }

    public void saveLocally(T record) {
        store.saveEntity(record, true);
    }

    public T findById(String id) {
        return store.loadEntity(id);
    }

    // Drops the local copy only; nothing is sent.
    public void remove(T record) {
        store.deleteEntity(record);
    }

    public void syncAll() {

        // Sends are started together and not awaited; failed ones are not marked synced.
        ArrayList<T> records = store.listDirtyEntities();

        for (T record : records) {
            sendToServer(record, null);
        }

    }

    public void syncAllWithCallback(final Callback<T> callback) {

        ArrayList<T> records = store.listDirtyEntities();

        for (final T record : records) {
            sendToServer(record, new Callback<String>() {
                @Override
                public void onResult(boolean success, String contents) {
                    // Reports the outcome with the record, once for each record, and never when
                    // nothing is unsent.
                    callback.onResult(success, record);
                }
            });
        }

    }

    public void importJson(JSONArray list) {

        for (int i = 0; i < list.length(); i++) {
            JSONObject object = JsonUtils.getObjectAt(list, i);
            if (object != null) {
                // Entries that are missing or JSON null are skipped; each other entry is built
                // with id -1 and 0 and saved with the true flag, without any request.
                T record = store.createEntity(-1L, 0, object.toString());
                store.saveEntity(record, true);
            }
        }

    }

    public ArrayList<T> getAll() {
        return store.listEntities();
    }

    public void sendToServer(final T record, final Callback<String> callback) {

        User currentUser = userService.getCurrentUser();

        String url = buildUrl(record.getKey());

        Builders.Any.B request = RequestBuilder
                .create(context.getApplicationContext(), currentUser)
                .newRequest(url);

        try {

            // Top-level keys become form fields with string values; on a JSONException the trace
            // is printed and the send continues with the fields added so far plus device_id.
            JSONObject json = new JSONObject(record.toString());
            Iterator<?> keys = json.keys();

            while(keys.hasNext()){
                String key = (String)keys.next();
                request.setMultipartParameter(key, json.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setMultipartParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {

                        if (callback != null) {
                            callback.onResult(false, null);
                        }

                    }

                    @Override
                    protected void onSuccess(String response) {

                        // Runs before the callback, so a callback that reads the store sees the
                        // record as synced.
                        store.markSynced(record);

                        if (callback != null) {
                            callback.onResult(true, response);
                        }
                    }

                });

    }

    public abstract String buildUrl(String key);
}
