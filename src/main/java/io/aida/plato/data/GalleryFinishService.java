/*
 * Uploads gallery item completions for one album. Completions are kept in a
 * UserVideoCompletionRepository per attendee, path and album. syncAll, syncAllWithCallback and
 * sendToServer each route items to finishItem, which posts the item's JSON fields plus the device
 * id as multipart parameters and marks the item synced on success. buildUrl throws, so finishItem
 * builds its own URL.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.UserVideoCompletionRepository;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFinishService extends RecordFetcher<GalleryItem> {

    private String albumId;

    public GalleryFinishService(Context context, String path, Level level, String albumId) {
        super(context, path, level, new UserVideoCompletionRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path, albumId));
        this.albumId = albumId;
    }

    @Override
    public String buildUrl(String recordId) {
        throw new RuntimeException("should not be used!");
    }

    @Override
    public void syncAll() {
        // Sends one request per dirty completion with no callback; an empty list sends nothing.
        for (final GalleryItem completion : store2.listDirtyEntities()) {
            finishItem(completion, null);
        }
    }

    @Override
    public void syncAllWithCallback(final Callback<GalleryItem> callback) {
        for (final GalleryItem completion : store2.listDirtyEntities()) {
            // The caller's callback fires once per dirty item and receives that item instead of
            // the response text; with no dirty items it never fires.
            finishItem(completion, new Callback<String>() {
                @Override
                public void onResult(boolean success, String response) {
                    callback.onResult(success, completion);
                }
            });
        }
    }

    // Every send, including saveRecord and syncAll, goes through finishItem's request.
    @Override
    public void sendToServer(GalleryItem record, Callback<String> callback) {
        finishItem(record, callback);
    }

    @Override
    public void finishItem(final GalleryItem item, final Callback<String> callback) {

        final User user = userService2.getCurrentUser();

        // Album and item ids come from the item itself, and null is passed as the path; e.g. album
        // 4, item 8 gives albums/4/gallery_items/8/finish.
        String url = level2.getJsonUrl(null, String.format("albums/%s/gallery_items/%s/finish", item.getAlbumId(), item.getId()));

        com.koushikdutta.ion.builder.Builders.Any.B request =  RequestBuilder.create(context2.getApplicationContext(), user).newRequest(url);
        try {
            // Each top-level key of the item's JSON becomes a multipart parameter read with
            // getString. If parsing fails, the stack trace is printed and the request still goes
            // out with the parameters set so far plus the device id.
            final JSONObject itemJson  = new JSONObject(item.toString());
            Iterator<String> iterator = itemJson.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                request.setMultipartParameter(key, itemJson.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.koushikdutta.ion.builder.Builders.Any.M requestWithDeviceId = request.setMultipartParameter("device_id", PrefsHelper.getDeviceId(context2));

        requestWithDeviceId.asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                if(callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            protected void onSuccess(String json) {
                store2.markSynced(item);

                if(callback != null) {
                    callback.onResult(true, json);
                }
            }
        });

    }
}
