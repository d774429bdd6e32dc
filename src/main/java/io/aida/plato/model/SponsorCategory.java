package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Sponsor categories of a feature.
 */
public class SponsorCategory extends FeatureEntryList {
    public SponsorCategory() {
    }

    /**
     * FeatureEntryList reads the entries.
     */
    public SponsorCategory(JSONArray array) {
        super(array);
    }
}
