package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.QuizAnswer;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserQuizAnswerCache;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quiz answers are sent as JSON and stored locally only after the server accepts them.
 */
public class QuizResultRepository extends RecordFetcher<QuizAnswer>
{
    public QuizResultRepository(Context context, String entityId, Level level) {
        super(context, entityId, level, new UserQuizAnswerCache(context, level, PrefsHelper.getAttendeeIdentity(context), entityId));
    }

    @Override
    public String buildUrl(String entityId)
    {
        return level.getJsonUrl(path, String.format("/quizzes/%s/quiz_results", entityId));
    }

    @Override
    public void sendToServer(final QuizAnswer answer, final Callback<String> callback)
    {
        User user = cache2.getCurrentUser();
        com.d.b.b.b_2.a_2.a_3 request = RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(buildUrl(answer.getQuizId()));
        com.google.a.o json = new com.google.a.o();
        json.a("quiz_id", new com.google.a.r(answer.getQuizId()));

        // This builds a map from question key to an array of string values, e.g. {"q1":["a","c"]}.
        com.google.a.o jsonAnswers = new com.google.a.o();
        JSONObject answers = answer.getAnswers();
        Iterator<String> iAnswers = answers.keys();

        while (iAnswers.hasNext())
        {
            String key = iAnswers.next();
            JSONArray oAnswers = JsonUtils.getArray(answers, key);
            com.google.a.i valueList = new com.google.a.i();
            for (int i = 0; i < oAnswers.length(); i++)
            {
                String value = JsonUtils.getStringAt(oAnswers, i);
                valueList.a(new com.google.a.r(value));
            }
            jsonAnswers.a(key, valueList);
        }
        json.a("quiz_answers", jsonAnswers);
        json.a("device_id", new com.google.a.r(PrefsHelper.getDeviceId(context)));
        request.b(json);

        request.a()
                .l()
                .a(new ResponseCallback()
                {
                    @Override
                    protected void onFailure()
                    {
                        if (callback != null)
                        {
                            callback.onResult(false, null);
                        }
                    }

                    @Override
                    protected void onSuccess(String response)
                    {
                        // The answer is saved only on success, so a failed submit leaves no local
                        // record to resend.
                        store2.save(answer);
                        if (callback != null)
                        {
                            callback.onResult(true, response);
                        }
                    }
                });
    }
}
