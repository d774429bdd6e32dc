package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Assessments, in the question-set shape of surveys, scored with Survey.score.
 */
public class Assessment extends SurveyList {
    public Assessment() {
    }

    public Assessment(JSONArray array) {
        // All parsing is done by SurveyList; this type adds no fields.
        super(array);
    }
}
