package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Lessons of a learning module.
 */
public class Lesson extends FeatureEntryList {
    public Lesson() {
    }

    /**
     * Parsing is left to FeatureEntryList.
     */
    public Lesson(JSONArray array) {
        super(array);
    }
}
