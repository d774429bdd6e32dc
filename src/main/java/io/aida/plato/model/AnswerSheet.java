package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's answers to one survey, quiz, poll or assessment, keyed by its id and kept as
 * {"<kind>_id": id, "<kind>_answers": {question id: [values]}}.
 */
public class AnswerSheet extends Entity {
    private final JSONObject json;
    private final String setId;
    private final JSONObject answers;

    protected AnswerSheet(JSONObject json, String idField, String answersField) {
        super(json.toString());
        // The json is kept and edited in place, so toString shows current answers rather than the
        // string captured in super.
        this.json = json;
        setId = JsonUtils.getString(json, idField);
        JSONObject given = JsonUtils.getObjectOr(json, answersField, null);
        // When the answers field is absent, a new object is put into the json. Otherwise setAnswer
        // would change an object that toString never shows.
        if (given == null) {
            given = new JSONObject();
            JsonUtils.putObject(json, answersField, given);
        }
        answers = given;
    }

    @Override
    public String getKey() {
        return setId;
    }

    /**
     * The live answers object; changes to it are part of toString.
     */
    public JSONObject getAnswers() {
        return answers;
    }

    /**
     * Replaces the values given for a question.
     */
    public void setAnswer(String questionId, StringList values) {
        try {
            answers.put(questionId, values.toJsonArray());
        } catch (Exception e) {
            // JSONObject.put declares a checked exception; it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The values given for a question; a single value counts as a list of one.
     */
    public StringList getAnswer(String questionId) {
        Object value = answers.opt(questionId);
        if (value instanceof JSONArray)
            return new StringList((JSONArray) value);

        StringList values = new StringList();
        // A null value, JSONObject.NULL or "" counts as no answer. A non-array value such as 3
        // becomes ["3"].
        if (value != null && value != JSONObject.NULL && !String.valueOf(value).isEmpty())
            values.add(String.valueOf(value));
        return values;
    }

    /**
     * Complete once at least one question is answered and no question is left empty.
     */
    public boolean isComplete() {
        if (answers.length() == 0)
            return false;

        // names() returns null for an empty object; the length check above keeps this non-null.
        JSONArray names = answers.names();
        for (int i = 0; i < names.length(); i++) {
            if (getAnswer(names.optString(i)).isEmpty())
                return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
