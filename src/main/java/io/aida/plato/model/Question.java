package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One question of a survey, quiz, poll or assessment, with its options and correct answers.
 */
public class Question extends JsonModel implements Identifiable {
    private final String id;
    private final String title;
    private final String questionType;
    private final boolean mandatory;
    private final StringList options;
    private final StringList correctAnswers;

    public Question(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getStringOr(json, "title", "");
        // "single", "multiple" or "text".
        questionType = JsonUtils.getStringOr(json, "question_type", "single");
        // Questions are mandatory unless the JSON says otherwise.
        mandatory = JsonUtils.getBooleanOr(json, "mandatory", true);
        options = new StringList(JsonUtils.getArray(json, "options"));
        correctAnswers = new StringList(JsonUtils.getArray(json, "correct_answers"));
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMultiple() {
        // Any type other than "multiple" or "text" acts as single choice.
        return questionType.equals("multiple");
    }

    public boolean isText() {
        return questionType.equals("text");
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public StringList getOptions() {
        return options;
    }

    /**
     * Right when exactly the correct values are given, in any order; a question without correct
     * answers is never right.
     */
    public boolean isCorrect(StringList given) {
        // Size plus containsAll: with correct answers [a, b], [b, a] is right and [a] or [a, c] is
        // not.
        return !correctAnswers.isEmpty() && given.size() == correctAnswers.size() && given.containsAll(correctAnswers);
    }
}
