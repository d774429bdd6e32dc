/*
 * Lists and submits audience questions for one session within a feature path. getEndpoint builds
 * sessions/<sessionId>/questions. buildUrlWithSuffix is overridden to ignore its arguments, so
 * every URL built through it is that questions URL under path.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SessionQuestion;
import io.aida.plato.model.User;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class SessionQuestionRepository extends ContentFetcher<SessionQuestion>
{
    private final String sessionId;

    public SessionQuestionRepository(Context context, String path, String sessionId, Level level)
    {
        super(context, path, level, new io.aida.plato.repository.SessionQuestionRepository(context, path, sessionId, level));
        this.sessionId = sessionId;
    }

    @Override
    protected String getEndpoint()
    {
        // Session id "s1" gives sessions/s1/questions.
        return "sessions/"+ sessionId + "/questions";
    }

    @Override
    protected String buildUrlWithSuffix(String entityId, String suffix)
    {
        return level.getJsonUrl(path, getEndpoint());
    }

    /**
     * Needs a current user and non-blank text. The trimmed text is sent as title along with the
     * device id. On success the response is decoded through decodeCached and handed to the
     * callback.
     */
    public void submitQuestion(String text, final Callback<SessionQuestion> callback)
    {
        User user = userService.getCurrentUser();
        final boolean isTextEmpty = text == null || text.trim().isEmpty();
        if (user == null || isTextEmpty)
        {
            callback.onResult(false, null);
        } else
        {
            user.getAuthToken();
            RequestBuilder.create(context.getApplicationContext(), user)
                    .newRequest(buildUrlWithSuffix("", ""))
                    .setMultipartParameter("title", text.trim())
                    .setMultipartParameter("device_id", PrefsHelper.getDeviceId(context))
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
                            SessionQuestion data = decodeCached(response);
                            callback.onResult(true, data);
                        }
                    });
        }
    }
}
