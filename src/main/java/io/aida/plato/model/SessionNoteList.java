package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Builds notes in array order, one per element.
 */
public class SessionNoteList extends ArrayList<SessionNote> {

    public SessionNoteList() {
    }

    /**
     * Each element must be an object usable by SessionNote.
     */
    public SessionNoteList(JSONArray array) {
        // One note per element, in array order.
        int length = array.length();
        for (int i = 0; i < length; i++) {
            add(new SessionNote(JsonUtils.getObjectAt(array, i)));
        }
    }
}
