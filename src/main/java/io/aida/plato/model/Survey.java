package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A set of questions: a survey, and the same shape for quizzes, polls and assessments.
 */
public class Survey extends JsonModel implements Identifiable {
    private final String id;
    private final String title;
    private final String description;
    private final ArrayList<Question> questions = new ArrayList<>();

    /**
     * Title and description fall back to "", but the id has no fallback.
     */
    public Survey(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getStringOr(json, "title", "");
        description = JsonUtils.getStringOr(json, "description", "");
        // Questions keep their array order and are added only here.
        JSONArray array = JsonUtils.getArray(json, "questions");
        for (int i = 0; i < array.length(); i++) {
            questions.add(new Question(JsonUtils.getObjectAt(array, i)));
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This is the survey's own list, so changes made by callers change the survey.
     */
    public ArrayList<Question> getQuestions() {
        return questions;
    }

    /**
     * True when every mandatory question has an answer in the sheet.
     */
    public boolean isAnsweredBy(AnswerSheet sheet) {
        for (Question q : questions) {
            // Only mandatory questions are checked, so a survey without any is answered even by an
            // empty sheet. getAnswer must not return null, because isEmpty is called on its
            // result.
            if (q.isMandatory() && sheet.getAnswer(q.getId()).isEmpty())
                return false;
        }

        return true;
    }

    /**
     * The number of questions the sheet answers correctly.
     */
    public int score(AnswerSheet sheet) {
        // Each question adds at most one, so the score runs from 0 to the number of questions,
        // unweighted.
        int score = 0;
        for (Question q : questions) {
            if (q.isCorrect(sheet.getAnswer(q.getId())))
                score++;
        }

        return score;
    }
}
