package io.aida.plato.activities.surveys;

import org.json.JSONObject;

import io.aida.plato.data.Callback;
import io.aida.plato.data.SurveyResultService;
import io.aida.plato.data.SurveyService;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.SurveyAnswer;
import io.aida.plato.model.SurveyList;

/**
 * One survey, answered and sent through SurveyResultService; answers the server did not take stay
 * stored, and the survey list sends them again for a logged-in user.
 */
public class SurveyFragment extends QuestionSetFragment<SurveyList> {

    @Override
    protected ContentFetcher<SurveyList> createLoader() {
        // The list of surveys; show picks the one whose id is itemId.
        return new SurveyService(getActivity(), featureId, level);
    }

    @Override
    protected String kind() {
        return "survey";
    }

    @Override
    protected AnswerSheet sheet(JSONObject json) {
        return new SurveyAnswer(json);
    }

    @Override
    protected AnswerSheet stored() {
        // render calls this only for a user with an attendee identity. The failure path after
        // login calls it too.
        return results().getOrCreateSurveyResult(itemId);
    }

    @Override
    protected void send(AnswerSheet answers, Callback<String> done) {
        // done hears whether the server took the answers. The caller then renders again from
        // stored().
        results().markAndSend(answers, done);
    }

    private SurveyResultService results() {
        // A new service is built on each call from the current activity, feature and level.
        return new SurveyResultService(getActivity(), featureId, level);
    }
}
