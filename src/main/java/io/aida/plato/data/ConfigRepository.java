/*
 * Loads the organisation config, a PlatoApp, from the network and serves it from two caches.
 * refreshConfig fetches it anonymously and writes the response into the OrganisationRepository
 * inside a transaction on a background job. It then puts the result into the ObjectCache instance
 * under CONFIG_KEY before calling back. getCachedConfig reads ObjectCache first and falls back to
 * the stored value, copying that value into ObjectCache.
 */
package io.aida.plato.data;

import android.content.Context;

import com.arasthel.asyncjob.AsyncJob;

import io.aida.plato.Level;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.repository.OrganisationRepository;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class ConfigRepository
{
    private final Context context;
    private final Level level;
    private final OrganisationRepository cache;

    public ConfigRepository(Context context, Level level)
    {
        this.context = context;
        this.level = level;
        cache = new OrganisationRepository(context, level);
    }

    /**
     * No user is attached to the request. Failure calls back with false and null. Success calls
     * back with true and the saved PlatoApp, but only after the database write and the memory
     * cache update.
     */
    public void refreshConfig(final Callback<PlatoApp> callback)
    {
        String url = level.getOrganisationUrl();
        RequestBuilder.createAnonymous(context.getApplicationContext())
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback()
                {
                    @Override
                    protected void onFailure()
                    {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(final String response)
                    {
                        new AsyncJob.AsyncJobBuilder<PlatoApp>()
                        .doInBackground(new AsyncJob.AsyncAction<PlatoApp>()
                        {
                            @Override
                            public PlatoApp doAsync()
                            {
                                return saveToDatabase(response);
                            }
                        })
                        .doWhenFinished(new AsyncJob.AsyncResultAction<PlatoApp>()
                        {
                            @Override
                            public void onResult(PlatoApp platoApp)
                            {
                                ObjectCache.getInstance().put(ObjectCache.CONFIG_KEY, platoApp);
                                callback.onResult(true, platoApp);
                            }
                        })
                        .create()
                        .start();
                    }
                });
    }

    public PlatoApp getCachedConfig() {
        ObjectCache objectCache = ObjectCache.getInstance();
        Object platoApp = objectCache.get(ObjectCache.CONFIG_KEY);
        if(platoApp != null) {
            return (PlatoApp) platoApp;
        } else {
            // On a miss the stored value is loaded and cached, so later calls skip the load while
            // the entry is present. A null load result is returned as null.
            platoApp = cache.loadValue();
            objectCache.put(ObjectCache.CONFIG_KEY, platoApp);
            return (PlatoApp) platoApp;
        }
    }

    /**
     * setTransactionSuccessful runs only if saveValue returns normally, and endTransaction runs
     * either way because it sits in the finally block.
     */
    private PlatoApp saveToDatabase(final String response) {
        PlatoApp result = null;
        try {
            cache.beginTransaction();
            result = (PlatoApp) cache.saveValue(response);
            cache.setTransactionSuccessful();
        } finally {
            cache.endTransaction();
        }
        return result;
    }

}
