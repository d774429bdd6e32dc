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

/**
 * Keeps each user's answers per assessment and posts them once they are complete.
 */
public class AssessmentService extends RecordFetcher<UserAssessmentAnswer> {

    public AssessmentService(Context context, String path, Level level){
        super(context, path, level, new UserAssessmentAnswerRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String recordId) {
        return level2.getJsonUrl(path, String.format("/assessments/%s/assessment_results", recordId));
    }

    /**
     * Never returns null: an unknown id gives a new record with an empty answers object that is
     * not saved.
     */
    @Override
    public UserAssessmentAnswer findById(String assessmentId){
        UserAssessmentAnswer userAssessmentAnswer = super.findById(assessmentId);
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

    @Override
    public void finishItem(final UserAssessmentAnswer userAssessmentAnswer, final Callback<String> callback){

        User user = cache2.getCurrentUser();

        // Incomplete answers are neither sent nor reported; the callback is not called at all.
        if(userAssessmentAnswer.isComplete()){

            com.d.b.b.b_2.a_2.a_3 httpRequest = RequestBuilder.create(context2.getApplicationContext(), user).newRequest(buildUrl(userAssessmentAnswer.getAssessmentId()));

            com.google.a.o jsonObject   = new com.google.a.o();
            jsonObject.a("assessment_id", new com.google.a.r(userAssessmentAnswer.getAssessmentId()));

            JSONObject answersJson = userAssessmentAnswer.getAnswers();
            // The answers are parsed again into the request's JSON form so they go out as a nested
            // object and not as a string.
            com.google.a.o answersJsonObject = (com.google.a.o) new com.google.a.q().a(answersJson.toString());

            jsonObject.a("assessment_answers", answersJsonObject);
            jsonObject.a("device_id", new com.google.a.r(PrefsHelper.getDeviceId(context2)));

            httpRequest.b(jsonObject);

            httpRequest.a().l().a(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                protected void onSuccess(String json) {
                    store2.markDirty(userAssessmentAnswer);

                    if (callback != null) {
                        callback.onResult(true, json);
                    }
                }
            });

        }
    }
}
