/*
 * Fills in the assessment hooks of QuestionSetFragment: the list loader, the stored answers,
 * parsing an answer sheet, sending it and the score text. Sending goes through
 * AssessmentService.markAndSend. Only when that succeeds are the given answers stored through
 * AssessmentResultsService, and the caller's callback hears the outcome either way.
 */
package io.aida.plato.activities.assessments;

import org.json.JSONObject;

import io.aida.plato.activities.surveys.QuestionSetFragment;
import io.aida.plato.data.AssessmentResultsService;
import io.aida.plato.data.AssessmentService;
import io.aida.plato.data.AssessmentsListService;
import io.aida.plato.data.Callback;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.UserAssessmentAnswer;

/**
 * One assessment: the answers go through AssessmentService; once the server took them, the answer
 * to each question is kept by AssessmentResultsService and shown with the score.
 */
public class AssessmentFragment extends QuestionSetFragment<Assessment> {

    @Override
    protected ContentFetcher<Assessment> createLoader() {
        return new AssessmentsListService(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "assessment";
    }

    @Override
    protected AnswerSheet sheet(JSONObject json) {
        return new UserAssessmentAnswer(json);
    }

    @Override
    protected AnswerSheet stored() {
        return new AssessmentService(getActivity(), featureId, level).findById(itemId);
    }

    @Override
    protected void send(final AnswerSheet answers, final Callback<String> done) {
        final AssessmentResultsService results = results();
        // The cast needs answers to be a UserAssessmentAnswer, as sheet() produces them.
        new AssessmentService(getActivity(), featureId, level).markAndSend((UserAssessmentAnswer) answers, new Callback<String>() {
            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    results.submitResults(given(answers));
                }
                done.onResult(success, response);
            }
        });
    }

    @Override
    protected String resultText(AnswerSheet answers) {
        // With 7 of 10 questions right, this gives the translated score label, then ": 7/10", then
        // the summary built from the cached results.
        return translator.translate("assessment.labels.score") + ": " + set.score(answers) + "/" + set.getQuestions().size()
                + summary(results().getCached());
    }

    /**
     * Builds a new service on each call, for the same feature, level and item.
     */
    private AssessmentResultsService results() {
        return new AssessmentResultsService(getActivity(), featureId, level, itemId);
    }
}
