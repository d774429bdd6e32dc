package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Questions attendees asked in a session.
 */
public class SessionQuestion extends FeatureEntryList {
    public SessionQuestion() {
    }

    public SessionQuestion(JSONArray array) {
        // Parsing is left to FeatureEntryList.
        super(array);
    }
}
