package io.aida.plato.model;

import org.json.JSONObject;

/**
 * An attendee's answers to a survey.
 */
public class SurveyAnswer extends AnswerSheet {
    public SurveyAnswer(JSONObject json) {
        // The key is read from "survey_id" and the answers from "survey_answers"; getSurveyId
        // returns that key.
        super(json, "survey_id", "survey_answers");
    }

    public String getSurveyId() {
        return getKey();
    }
}
