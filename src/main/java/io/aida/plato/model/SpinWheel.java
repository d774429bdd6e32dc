package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Spin wheels of a feature.
 */
public class SpinWheel extends FeatureEntryList {
    public SpinWheel() {
    }

    /**
     * FeatureEntryList reads the entries.
     */
    public SpinWheel(JSONArray array) {
        super(array);
    }
}
