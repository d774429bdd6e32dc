/*
 * Assessment answers: the id comes from "assessment_id" and the answers from "assessment_answers".
 */
package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A user's answers to an assessment.
 */
public class UserAssessmentAnswer extends AnswerSheet {
    public UserAssessmentAnswer(JSONObject json) {
        super(json, "assessment_id", "assessment_answers");
    }

    public String getAssessmentId() {
        // Returns AnswerSheet's key, the value read under "assessment_id".
        return getKey();
    }
}
