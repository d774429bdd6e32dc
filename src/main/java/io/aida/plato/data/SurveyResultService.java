/*
 * Keeps an attendee's survey answers per survey and uploads complete ones. RecordFetcher supplies
 * the store, keyed by attendee identity and feature path, and the findById and sendToServer
 * overrides route lookups and uploads through getOrCreateSurveyResult and submitSurveyResult. An
 * answer is marked synced in the store only after the server accepts it.
 */
package io.aida.plato.data;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.Entity;
import io.aida.plato.model.SurveyAnswer;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserSurveyAnswerCache;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import org.json.JSONObject;

public class SurveyResultService extends RecordFetcher {
    public SurveyResultService(Context context, String path, Level level) {
        super(context, path, level, new UserSurveyAnswerCache(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String surveyId) {
        return level.getJsonUrl(path, String.format("/surveys/%s/survey_results", surveyId));
    }

    @Override
    public void sendToServer(Entity e, Callback cb) {
        SurveyAnswer answer = (SurveyAnswer)e;
        submitSurveyResult(answer, cb);
    }

    @Override
    public Entity findById(String id) {
        return getOrCreateSurveyResult(id);
    }

    public SurveyAnswer getOrCreateSurveyResult(String surveyId) {
        SurveyAnswer answer = (SurveyAnswer) super.findById(surveyId);
        // The new answer holds survey_id and an empty survey_answers object and is not saved here.
        if(answer == null){
            JSONObject jsonObject = new JsonBuilder().put("survey_id", surveyId).put("survey_answers", new JSONObject()).build();
            answer = new SurveyAnswer(jsonObject);
        }
        return answer;
    }

    /**
     * callback may be null; every result path checks it before calling.
     */
    public void submitSurveyResult(final SurveyAnswer answer, final Callback<String> callback) {
        final User user = userService.getCurrentUser();
        // Incomplete answers are not sent; the callback gets false.
        if(!answer.isComplete()) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        String url = buildUrl(answer.getSurveyId());
        com.koushikdutta.ion.builder.Builders.Any.B r = RequestBuilder.create(context.getApplicationContext(), user).newRequest(url);
        JsonObject params = new JsonObject();
        params.add("survey_id", new JsonPrimitive(answer.getSurveyId()));
        JSONObject answers = answer.getAnswers();
        // Reparses the org.json answers through their string form into a Gson JsonObject so they
        // can be nested in the Gson request body.
        JsonObject answersJson = (JsonObject)(new JsonParser()).parse(answers.toString());
        params.add("survey_answers", answersJson);
        params.add("device_id", new JsonPrimitive(PrefsHelper.getDeviceId(context)));
        // Body example: {"survey_id":"12","survey_answers":{...},"device_id":"..."}.
        r.setJsonObjectBody(params);
        r.asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            protected void onSuccess(String response) {
                // Marked synced before the caller hears back; on failure the answer stays unmarked
                // in the store.
                store.markSynced(answer);
                if (callback != null) {
                    callback.onResult(true,response);
                }
            }
        });
    }
}
