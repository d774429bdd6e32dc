/*
 * Fetches, publishes and creates notifications on the level's default JSON endpoints for whoever
 * is signed in. Each call resolves the requester the same way: the current user from UserService,
 * otherwise the current author from AuthorService. With neither, it reports failure and sends
 * nothing. Results arrive through a Callback as a success flag plus data: a NotificationList for
 * fetches (a new one on failure) and null for the two write calls.
 */
package io.aida.plato.data;

import android.content.Context;

import com.arasthel.asyncjob.AsyncJob;

import io.aida.plato.Level;
import io.aida.plato.model.Author;
import io.aida.plato.model.NotificationList;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;
import io.aida.plato.util.StringUtils;

public class NotificationService
{
    private final Context context;
    private final Level level;
    /**
     * Both services are built here from the same context; userService is always consulted before
     * authorService.
     */
    private final UserService userService;
    private final AuthorService authorService;

    public NotificationService(Context context, Level level) {
        this.context = context;
        this.level = level;
        userService = new UserService(context, level);
        authorService = new AuthorService(context);
    }

    /**
     * Issues a GET filtered by is_published and yields a list. A null isPublished throws before
     * any request is made.
     */
    public void fetchNotifications(final Boolean isPublished, final Callback<NotificationList> callback) {
        // The result of getCurrentUser is assignable to Author, so a signed-in user and an author
        // go through the same request builder.
        Author user = userService.getCurrentUser();
        if (user == null) {
            user = authorService.getCurrentAuthor();
            if (user == null) {
                // With no identity, no request is made, and the callback gets false plus a fresh
                // NotificationList rather than null.
                callback.onResult(false, new NotificationList());
                return;
            }
        }

        RequestBuilder.create(context.getApplicationContext(), user)
                .getRequest(level.getDefaultJsonUrl("notifications"))
                .addQuery("is_published", isPublished.toString())
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback()
                {
                    @Override
                    protected void onFailure()
                    {
                        callback.onResult(false, new NotificationList());
                    }

                    @Override
                    protected void onSuccess(final String response)
                    {
                        // Parsing runs inside the background job rather than directly in onSuccess,
                        // and the callback fires from its doWhenFinished step with the parsed list.
                        new AsyncJob.AsyncJobBuilder<NotificationList>()
                                .doInBackground(new AsyncJob.AsyncAction<NotificationList>()
                                {
                                    @Override
                                    public NotificationList doAsync()
                                    {
                                        // The response body is read as a JSON array and wrapped
                                        // into the list handed to the callback.
                                        return new NotificationList(JsonUtils.parseArray(response));
                                    }
                                })
                                .doWhenFinished(new AsyncJob.AsyncResultAction<NotificationList>()
                                {
                                    @Override
                                    public void onResult(NotificationList notificationList)
                                    {
                                        callback.onResult(true, notificationList);
                                    }
                                })
                                .create()
                                .start();
                    }
                });
    }

    /**
     * Sends to notifications/<id>/publish and repeats the id as a multipart field, so id "12"
     * targets notifications/12/publish with id=12. The response body is ignored, and success
     * reports null data.
     */
    public void publishNotification(String id, Callback<Void> callback) {
        Author user = userService.getCurrentUser();
        if (user == null) {
            user = authorService.getCurrentAuthor();
            if (user == null) {
                callback.onResult(false, null);
                return;
            }
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(level.getDefaultJsonUrl(String.format("notifications/%s/publish", id)))
                .setMultipartParameter("id", id)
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
                    protected void onSuccess(String response)
                    {
                        callback.onResult(true, null);
                    }
                });
    }

    /**
     * Creates a notification from text. Blank text fails before any identity lookup. Otherwise the
     * text is sent trimmed, so "  Doors open " becomes "Doors open", with access_level fixed at
     * "0".
     */
    public void crublishNotification(String text, Callback<Void> callback) {
        if (StringUtils.isBlank(text)) {
            callback.onResult(false, null);
        }
        else {
            Author user = userService.getCurrentUser();
            if(user == null) {
                user = authorService.getCurrentAuthor();
                if (user == null) {
                    callback.onResult(false, null);
                    return;
                }
            }
            RequestBuilder.create(context.getApplicationContext(), user)
                    .newRequest(level.getDefaultJsonUrl("notifications/crublish"))
                    .setMultipartParameter("text", text.trim())
                    .setMultipartParameter("access_level", "0")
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
                        protected void onSuccess(String response)
                        {
                            callback.onResult(true, null);
                        }
                    });
        }
    }

}
