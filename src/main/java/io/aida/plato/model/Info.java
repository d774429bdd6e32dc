package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Info pages of a feature.
 */
public class Info extends FeatureEntryList {
    public Info() {
    }

    /**
     * The entries are sorted by position, as in FeatureEntryList.
     */
    public Info(JSONArray array) {
        super(array);
    }
}
