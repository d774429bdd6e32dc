package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A user's answers to a quiz, scored by Survey.score.
 */
public class QuizAnswer extends AnswerSheet {
    public QuizAnswer(JSONObject json) {
        // The key is read from "quiz_id" and the answers from "quiz_answers".
        super(json, "quiz_id", "quiz_answers");
    }

    public String getQuizId() {
        return getKey();
    }
}
