package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * A feature's content list, sorted by position (stable, so equal positions keep their order).
 */
public class FeatureEntryList extends ArrayList<FeatureEntry> {
    public FeatureEntryList() {
    }

    public FeatureEntryList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new FeatureEntry(JsonUtils.getObjectAt(array, i)));
        }

        // Sorted once, after every entry is added; entries added later are not re-sorted.
        Collections.sort(this);
    }

    /**
     * The first entry with this id, or null.
     */
    public FeatureEntry findById(String id) {
        for (FeatureEntry entry : this) {
            // Entries without an id are skipped, so a null id finds nothing.
            if (entry.getId() != null && entry.getId().equals(id))
                return entry;
        }

        return null;
    }
}
