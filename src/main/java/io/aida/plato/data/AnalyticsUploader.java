/*
 * Buffers analytics events in a local repository and uploads them to the level's analytics
 * endpoint as one batch. enqueueEvent stores an event with the flag false. flushEvents reads the
 * dirty entities, turns each into a JSON object and posts them through uploadEvents; after a
 * successful upload it re-saves each sent event with the flag true. uploadEvents wraps the batch
 * with device details and reports the outcome through a Callback. The work of each public method,
 * and each response handler, runs inside ErrorLogger.runSafely.
 */
package io.aida.plato.data;

import android.content.Context;
import android.os.Build;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserDataPointRepository;
import io.aida.plato.repository.base.DirtyEntityRepository;
import io.aida.plato.util.ErrorLogger;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsUploader
{
    protected final Context context;
    protected final Level level;
    /**
     * Holds queued events between enqueueEvent and a successful flushEvents; enqueueEvent,
     * saveEvent and flushEvents all go through this one store.
     */
    protected final DirtyEntityRepository<AnalyticsEvent> pendingEvents;
    private final UserService userService;

    public AnalyticsUploader(Context context, Level level)
    {
        this.context = context;
        this.level = level;
        pendingEvents = new UserDataPointRepository(context, level, "");
        userService = new UserService(context, level);
    }

    /**
     * Queues an event for a later flush; no request is sent here.
     */
    public void enqueueEvent(final AnalyticsEvent event)
    {
        ErrorLogger.runSafely(new LoginCallback()
        {
            @Override
            public void run()
            {
                pendingEvents.saveEntity(event, false);
            }
        });
    }

    /**
     * Re-saves an event with the flag true; it is called only from flushEvents, after the server
     * accepted the batch.
     */
    private void saveEvent(final AnalyticsEvent event)
    {
        ErrorLogger.runSafely(new LoginCallback()
        {
            @Override
            public void run()
            {
                pendingEvents.saveEntity(event, true);
            }
        });

    }

    public void flushEvents()
    {
        ErrorLogger.runSafely(new LoginCallback()
        {
            @Override
            public void run()
            {
                // The list is fetched once and captured, so the success handler re-saves exactly
                // these events. Anything enqueued while the request is in flight is not in this
                // list.
                final ArrayList<AnalyticsEvent> events = pendingEvents.listDirtyEntities();
                JsonArrayBuilder builder = new JsonArrayBuilder();
                for (AnalyticsEvent event : events)
                {
                    // Each event goes through its toString form, so the batch relies on toString
                    // producing the text of a JSON object.
                    builder.add(JsonUtils.parseObject(event.toString()));
                }
                JSONArray array = builder.build();
                uploadEvents(array, new Callback<String>()
                {
                    @Override
                    public void onResult(final boolean success, String data)
                    {

                        ErrorLogger.runSafely(new LoginCallback()
                        {
                            @Override
                            public void run()
                            {
                                // On failure nothing is re-saved, and the events stay as
                                // enqueueEvent saved them.
                                if (success)
                                {
                                    for (AnalyticsEvent event : events)
                                    {
                                        saveEvent(event);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Posts one batch made of device_id, device_model, os_version and the events under
     * data_points. It reports through callback: true with the response text, or false with null.
     */
    public void uploadEvents(final JSONArray data, final Callback<String> callback)
    {
        ErrorLogger.runSafely(new LoginCallback()
        {
            @Override
            public void run()
            {
                // An empty batch reports success at once with null data and sends no request, so a
                // flush with nothing queued makes no network call.
                if (data.length() == 0)
                {
                    callback.onResult(true, null);
                } else
                {
                    User user = userService.getCurrentUser();
                    JSONObject json = new JsonBuilder()
                            .add("device_id", PrefsHelper.getDeviceId(context))
                            .add("device_model", getDeviceModel())
                            .add("os_version", Build.VERSION.RELEASE)
                            .add("data_points", data)
                            .build();

                    // The org.json body is serialized and re-parsed into a Gson JsonObject because
                    // setJsonObjectBody takes the Gson type.
                    RequestBuilder.create(context.getApplicationContext(), user)
                            .postRequest(level.getJsonUrl(null, "analytics"))
                            .setJsonObjectBody((com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(json.toString()))
                            .asString()
                            .withResponse()
                            .setCallback(new ResponseCallback()
                            {
                                @Override
                                protected void onFailure()
                                {
                                    ErrorLogger.runSafely(new LoginCallback()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // Both network handlers tolerate a null callback by
                                            // skipping the call.
                                            if (callback != null)
                                            {
                                                callback.onResult(false, null);
                                            }
                                        }
                                    });
                                }

                                @Override
                                protected void onSuccess(final String response)
                                {
                                    ErrorLogger.runSafely(new LoginCallback()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (callback != null)
                                            {
                                                callback.onResult(true, response);
                                            }
                                        }
                                    });

                                }
                            });
                }
            }
        });
    }

    /**
     * Joins manufacturer and model with one space: MANUFACTURER "M" and MODEL "X1" give "M X1".
     * Any exception leaves the empty string as the result.
     */
    private static String getDeviceModel()
    {
        String deviceModel = "";
        try
        {
            deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception ignored)
        {
        }
        return deviceModel;
    }
}
