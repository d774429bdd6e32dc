package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Interests; toString gives their JSON array, which the interest store keeps.
 */
public class InterestList extends ArrayList<Interest> {
    public InterestList() {
    }

    public InterestList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Interest(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The ids joined by commas, e.g. "3,7"; empty for an empty list.
     */
    public String getIds() {
        StringBuilder ids = new StringBuilder();
        for (Interest interest : this) {
            // A comma goes before every id but the first, so the result has no trailing comma.
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(interest.getId());
        }
        return ids.toString();
    }
}
