package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Polls, in the question-set shape of surveys.
 */
public class Poll extends SurveyList {
    public Poll() {
    }

    /**
     * Parsing is left to SurveyList; polls hold the same question sets.
     */
    public Poll(JSONArray array) {
        super(array);
    }
}
