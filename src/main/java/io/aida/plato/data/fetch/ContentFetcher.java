/*
 * Fetches one piece of level content over HTTP and keeps it in a LevelFeatureRepository, with
 * subclasses supplying only the endpoint name. load requests the URL chosen by buildUrlWithSuffix,
 * saves the response into the store inside a transaction on a background job, and then hands the
 * stored value to the callback. getCached and loadAsync later read that value back without any
 * request. loadWithKeys and loadText also send requests, but pass their result straight on with no
 * transactional save. Every request goes through RequestBuilder with the current user and is
 * judged by ResponseCallback, so a 401 "revoked" answer reaches none of these callbacks.
 */
package io.aida.plato.data.fetch;

import android.content.Context;

import com.arasthel.asyncjob.AsyncJob;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.UserService;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.LevelFeatureRepository;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public abstract class ContentFetcher<T> {

    protected final Context context;
    protected final UserService userService;
    protected final Level level;
    protected LevelFeatureRepository<T> store;

    /**
     * Passed to Level when URLs are built; SimpleContentFetcher sets it to null.
     */
    protected String path;

    public ContentFetcher(Context context, String path, Level level, LevelFeatureRepository<T> store) {
        this.context = context;
        this.path = path;
        this.level = level;
        this.store = store;
        this.userService = new UserService(context, level);
    }

    public void load(final Callback<T> callback) {

        // May be null: load still sends the request, and RequestBuilder then just leaves out the
        // Authorization header.
        User currentUser = userService.getCurrentUser();

        // Empty list and item keys give the bare drafts or published URL for this endpoint.
        final String url = buildUrlWithSuffix("", "");

        RequestBuilder
                .create(context.getApplicationContext(), currentUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        // A failed request reports false with no value and leaves the cache
                        // unchanged.
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(final String response) {

                        // Saving runs in a background job because decodeCached writes to the
                        // store; the callback fires only after that write, with whatever saveValue
                        // returned.
                        new AsyncJob.AsyncJobBuilder<T>()
                                .doInBackground(new AsyncJob.AsyncAction<T>() {
                                    @Override
                                    public T doAsync() {
                                        return decodeCached(response);
                                    }
                                })
                                .doWhenFinished(new AsyncJob.AsyncResultAction<T>() {
                                    @Override
                                    public void onResult(T cachedContents) {
                                        callback.onResult(true, cachedContents);
                                    }
                                })
                                .create().start();

                    }

                });

    }


    public void loadWithKeys(String listKey, String itemKey, final Callback<T> callback) {
        User currentUser = userService.getCurrentUser();

        // Without a user nothing is sent and the callback gets false at once, whereas load and
        // loadText send without an Authorization header.
        if (currentUser != null) {

            final String url = buildUrlWithSuffix(listKey, itemKey);

            RequestBuilder
                    .create(context.getApplicationContext(), currentUser)
                    .newRequest(url)
                    .asString()
                    .withResponse()
                    .setCallback(new ResponseCallback() {
                        @Override
                        protected void onFailure() {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String response) {

                            // The raw response goes to loadEntity on the response callback's
                            // thread, with no background job and no transaction around it.
                            T entity = store.loadEntity(response);

                            callback.onResult(true, entity);
                        }

                    });

        } else {
            callback.onResult(false, null);
        }

    }

    public void loadText(String key, final Callback<String> callback) {

        User currentUser = userService.getCurrentUser();

        // Goes through buildUrl, so the published flag follows AppConfig.isAuthor alone and
        // ignores the publish-mode preference that buildUrlWithSuffix also checks.
        final String url = buildUrl(key);

        RequestBuilder
                .create(context.getApplicationContext(), currentUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        callback.onResult(true, response);
                    }

                });

    }

    protected String buildUrl(String key) {

        // For example, with endpoint "pages" and key "intro", an author build asks for
        // "pages/intro.json?is_published=false" and any other build asks for
        // "pages/intro.json?is_published=true", each then joined to path by the level.
        if (AppConfig.isAuthor()) {
            return level.buildResourceUrl(path, String.format("%s/%s.json?is_published=false", getEndpoint(), key));
        } else {
            return level.buildResourceUrl(path, String.format("%s/%s.json?is_published=true", getEndpoint(), key));
        }

    }

    protected String buildUrlWithSuffix(String listKey, String itemKey) {
        // Drafts are fetched only for an author who is not in publish mode; an author in publish
        // mode gets the same published URL as everyone else.
        if (AppConfig.isAuthor() && !PrefsHelper.isPublishMode(context)) {
            return level.getDraftsUrl(path, getEndpoint(), listKey, itemKey, getVersion());
        } else {
            return level.getPublishedUrl(path, getEndpoint(), listKey, itemKey, getVersion());
        }
    }

    public void clearCache() {


        // setTransactionSuccessful is reached only if deleteValue returns normally, while
        // endTransaction runs in every case, so a throwing delete propagates after the transaction
        // is closed.
        try {
            store.beginTransaction();
            store.deleteValue();
            store.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }

    }

    public void loadAsync(final ResultHandler<T> handler) {

        new AsyncJob.AsyncJobBuilder<T>()
                .doInBackground(new AsyncJob.AsyncAction<T>() {
                    @Override
                    public T doAsync() {
                        // Reads only the store and makes no request; the handler gets true even
                        // when loadValue returns null.
                        return getCached();
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<T>() {
                    @Override
                    public void onResult(T cachedContents) {
                        handler.deliver(true, cachedContents);
                    }
                })
                .create().start();

    }

    /**
     * Returns the value saveValue builds from the response; if saveValue throws, the transaction
     * is still ended and the exception reaches the caller instead of a null result.
     */
    protected T decodeCached(String response) {

        T object = null;

        try {
            store.beginTransaction();
            object = store.saveValue(response);
            store.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }

        return object;

    }

    protected abstract String getEndpoint();

    /**
     * Both draft and published URLs receive the default page size from AppConfig, as a string, for
     * their version argument; subclasses may override this.
     */
    protected String getVersion() {
        return String.valueOf(AppConfig.getDefaultPageSize());
    }

    public T getCached() {
        return store.loadValue();
    }
}
