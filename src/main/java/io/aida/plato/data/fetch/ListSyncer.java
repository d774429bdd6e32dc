/*
 * Keeps a list-type repository of entities and, when syncing is on, posts each changed record to
 * the server as a multipart form, marking it synced once the server answers with status 200.
 * saveRecord writes the record locally and then tries to send every unsent record. With
 * syncEnabled false, every network path here does nothing and records stay only in the store.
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
import io.aida.plato.repository.base.JsonListRepository;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListSyncer<I extends Entity, T extends ArrayList<I>> {

    protected final Context context;
    protected final JsonListRepository<I, T> store;

    protected final UserService userService;
    protected final Level level;
    /**
     * Set once by the constructor; saveRecord, syncAll and sendToServer all check it before
     * touching the network.
     */
    protected boolean syncEnabled = false;
    protected final String path;

    public ListSyncer(Context context, String path, Level level, JsonListRepository<I,T> store, boolean syncEnabled) {
        this.context = context;
        this.path = path;
        this.level = level;
        this.store = store;
        this.userService = new UserService(context, level);
        this.syncEnabled = syncEnabled;
    }

    public void saveRecord(I record) {
        // Saved with the false flag first, so the record is in the store before any send starts.
        store.saveEntity(record, false);
        if (syncEnabled) syncAll();
    }

    public T getList(String listKey) {
        return store.loadEntity(listKey);
    }

    public void syncAll() {

        if (syncEnabled) {
            ArrayList<I> records = store.loadDirty();

            // Each send starts without waiting for the others and without reporting back; a failed
            // send is not marked synced.
            for (I record : records) {
                sendToServer(record, null);
            }
        }


    }

    public void sendToServer(final I record, final Callback<String> callback) {

        if (syncEnabled) {
            User currentUser = userService.getCurrentUser();

            String url = buildUrl(record.getKey());

            Builders.Any.B request = RequestBuilder
                    .create(context.getApplicationContext(), currentUser)
                    .newRequest(url);

            try {

                // Each top-level key of the record's JSON text becomes one form field holding that
                // value as a string; a JSONException is only printed, and the request still goes
                // out with the fields added so far plus device_id.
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

                            // Marked synced only on success, and before the optional callback
                            // runs.
                            store.markSynced(record);

                            if (callback != null) {
                                callback.onResult(true, response);
                            }
                        }

                    });
        }


    }


    /**
     * Subclasses map a record key to the URL the record is posted to.
     */
    public abstract String buildUrl(String key);
}
