/*
 * Fetches assessment results for a single assessment through ContentFetcher. Answers are held in a
 * UserAssessmentQuestionRepository scoped to the attendee identity read at construction and to the
 * assessment id. submitResults turns a list of answer strings into a JSON array and passes its
 * text to decodeCached.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.repository.UserAssessmentQuestionRepository;
import io.aida.plato.util.JsonArrayBuilder;

import java.util.List;

public class AssessmentResultsService extends ContentFetcher<List<String>> {

    /**
     * Set once in the constructor; getEndpoint uses it to build the results path for this
     * assessment.
     */
    private final String assessmentId;

    public AssessmentResultsService(Context context, String path, Level level, String assessmentId){
        super(context, path, level, new UserAssessmentQuestionRepository(context, path, level, PrefsHelper.getAttendeeIdentity(context), assessmentId));
        this.assessmentId = assessmentId;
    }

    @Override
    protected String getEndpoint() {
        return level.getJsonUrl(path, String.format("/assessments/%s/assessment_results", assessmentId));
    }

    public void submitResults(List<String> answers){

        JsonArrayBuilder  answersJson = new JsonArrayBuilder();

        for(String answer : answers){
            answersJson.add(answer);
        }

        decodeCached(answersJson.build().toString());

    }

}
