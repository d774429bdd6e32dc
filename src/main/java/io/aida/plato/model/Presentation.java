/*
 * A FeatureEntryList of presentations, built from a JSON array by the parent constructor.
 */
package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Presentations of a feature.
 */
public class Presentation extends FeatureEntryList {
    public Presentation() {
    }

    public Presentation(JSONArray array) {
        super(array);
    }
}
