/*
 * Submits quiz answers and keeps a local copy per attendee and quiz. buildUrl points at
 * quizzes/<id>/quiz_results. sendToServer turns a QuizAnswer into a Gson body and posts it, saving
 * the answer through store2 with the flag true only after the server accepts it.
 */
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

    /**
     * The URL comes from answer.getQuizId(), not from the entity id given to the constructor. The
     * body holds quiz_id, device_id and quiz_answers, which maps each answer key to an array of
     * strings.
     */
    @Override
    public void sendToServer(final QuizAnswer answer, final Callback<String> callback)
    {
        User user = userService2.getCurrentUser();
        com.koushikdutta.ion.builder.Builders.Any.B request = RequestBuilder.create(context.getApplicationContext(), user)
                .newRequest(buildUrl(answer.getQuizId()));
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.add("quiz_id", new com.google.gson.JsonPrimitive(answer.getQuizId()));

        com.google.gson.JsonObject jsonAnswers = new com.google.gson.JsonObject();
        JSONObject answers = answer.getAnswers();
        Iterator<String> iAnswers = answers.keys();

        // Copies each key's array value by value, so {"q1":["a","c"]} becomes quiz_answers
        // {"q1":["a","c"]}. Every element is read with getStringAt, so all answers are sent as
        // strings.
        while (iAnswers.hasNext())
        {
            String key = iAnswers.next();
            JSONArray oAnswers = JsonUtils.getArray(answers, key);
            com.google.gson.JsonArray valueList = new com.google.gson.JsonArray();
            for (int i = 0; i < oAnswers.length(); i++)
            {
                String value = JsonUtils.getStringAt(oAnswers, i);
                valueList.add(new com.google.gson.JsonPrimitive(value));
            }
            jsonAnswers.add(key, valueList);
        }
        json.add("quiz_answers", jsonAnswers);
        json.add("device_id", new com.google.gson.JsonPrimitive(PrefsHelper.getDeviceId(context)));
        request.setJsonObjectBody(json);

        request.asString()
                .withResponse()
                .setCallback(new ResponseCallback()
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
                        // The answer is saved before the callback runs; on failure nothing is
                        // saved.
                        store2.saveEntity(answer, true);
                        if (callback != null)
                        {
                            callback.onResult(true, response);
                        }
                    }
                });
    }
}
