package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Quizzes, question sets scored with Survey.score.
 */
public class Quiz extends SurveyList {
    public Quiz() {
    }

    /**
     * Parsing is left to SurveyList, with the same question sets.
     */
    public Quiz(JSONArray array) {
        super(array);
    }
}
