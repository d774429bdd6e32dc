/*
 * Lists and publishes polls under a feature path; ContentFetcher supplies the shared fetching, and
 * the endpoint hook returns "polls". Both actions pick the requester as the current user, else the
 * current author. When neither exists, they fail with null data and send no request.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Author;
import io.aida.plato.model.Poll;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class PollRepository extends ContentFetcher<Poll>
{
    private final AuthorService authorService;

    public PollRepository(Context context, String path, Level level)
    {
        super(context, path, level, new io.aida.plato.repository.PollRepository(context, path, level));
        authorService = new AuthorService(context);
    }

    @Override
    protected String getEndpoint()
    {
        return "polls";
    }

    /**
     * Asks getJsonUrl for polls/<id>/publish under path and repeats the id as a multipart field.
     * The response text is ignored, and success reports null.
     */
    public void publishPoll(String id, final Callback<Void> callback)
    {

        Author user = userService.getCurrentUser();
        if(user == null) {
            user = authorService.getCurrentAuthor();
            if (user == null) {
                callback.onResult(false, null);
                return;
            }
        }
        RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(level.getJsonUrl(path, String.format("%s/%s/publish", getEndpoint(), id)))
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
     * isPublished must be non-null, since its toString becomes the is_published query value "true"
     * or "false". A failed request yields new Poll(), whereas a missing requester yields null. On
     * success the parsed response array is wrapped in a Poll.
     */
    public void fetchPolls(final Boolean isPublished, final Callback<Poll> callback)
    {
        Author user = userService.getCurrentUser();
        if(user == null) {
            user = authorService.getCurrentAuthor();
            if (user == null) {
                callback.onResult(false, null);
                return;
            }
        }
        user.getAuthToken();
        RequestBuilder.create(context.getApplicationContext(), user)
                .getRequest(level.getJsonUrl(path, getEndpoint()))
                .addQuery("is_published", isPublished.toString())
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback()
                {
                    @Override
                    protected void onFailure()
                    {
                        callback.onResult(false, new Poll());
                    }

                    @Override
                    protected void onSuccess(String response)
                    {
                        callback.onResult(true, new Poll(JsonUtils.parseArray(response)));
                    }
                });
    }
}
