/*
 * Records one attendee's answers to an assessment and uploads them. findById returns the stored
 * UserAssessmentAnswer or, when none exists, a fresh one with an empty answers object.
 * sendToServer hands the record to finishItem, which posts completed answers as JSON to the
 * assessment's results URL and marks the record synced on success. The store is scoped by the
 * attendee identity read at construction, while the request is signed with the user userService2
 * returns at send time.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.User;
import io.aida.plato.model.UserAssessmentAnswer;
import io.aida.plato.repository.UserAssessmentAnswerRepository;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import org.json.JSONObject;

public class AssessmentService extends RecordFetcher<UserAssessmentAnswer> {

    public AssessmentService(Context context, String path, Level level){
        super(context, path, level, new UserAssessmentAnswerRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String recordId) {
        // finishItem calls this with the answer's assessment id, e.g. id 12 gives
        // /assessments/12/assessment_results under path.
        return level2.getJsonUrl(path, String.format("/assessments/%s/assessment_results", recordId));
    }

    @Override
    public UserAssessmentAnswer findById(String assessmentId){
        UserAssessmentAnswer userAssessmentAnswer = super.findById(assessmentId);
        // The fallback is only built in memory; nothing in this method writes it to the store.
        if(userAssessmentAnswer == null){
            //create a new instance if one does not exist
            JSONObject userAssessmentAnswerObject = new JsonBuilder()
                    .put("assessment_id",assessmentId)
                    .put("assessment_answers",new JSONObject())
                    .build();
            userAssessmentAnswer = new UserAssessmentAnswer(userAssessmentAnswerObject);
        }

        return userAssessmentAnswer;
    }

    // Every send, including saveRecord and syncAll, goes through finishItem's request.
    @Override
    public void sendToServer(UserAssessmentAnswer record, Callback<String> callback) {
        finishItem(record, callback);
    }

    @Override
    public void finishItem(final UserAssessmentAnswer userAssessmentAnswer, final Callback<String> callback){

        User user = userService2.getCurrentUser();

        // Incomplete answers are skipped entirely: no request is made and the callback is never
        // invoked, so a caller waiting on it gets no result.
        if(userAssessmentAnswer.isComplete()){

            com.koushikdutta.ion.builder.Builders.Any.B httpRequest = RequestBuilder.create(context2.getApplicationContext(), user).newRequest(buildUrl(userAssessmentAnswer.getAssessmentId()));

            com.google.gson.JsonObject jsonObject   = new com.google.gson.JsonObject();
            jsonObject.add("assessment_id", new com.google.gson.JsonPrimitive(userAssessmentAnswer.getAssessmentId()));

            JSONObject answersJson = userAssessmentAnswer.getAnswers();
            // The org.json answers are re-parsed as Gson because Ion's setJsonObjectBody takes a
            // Gson JsonObject; the cast holds since a JSONObject always serializes to a JSON
            // object.
            com.google.gson.JsonObject answersJsonObject = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(answersJson.toString());

            jsonObject.add("assessment_answers", answersJsonObject);
            jsonObject.add("device_id", new com.google.gson.JsonPrimitive(PrefsHelper.getDeviceId(context2)));

            httpRequest.setJsonObjectBody(jsonObject);

            httpRequest.asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                protected void onSuccess(String json) {
                    // Marked synced before the callback runs, so the record is already updated
                    // when the caller reacts; on failure it is left unmarked.
                    store2.markSynced(userAssessmentAnswer);

                    if (callback != null) {
                        callback.onResult(true, json);
                    }
                }
            });

        }
    }
}
