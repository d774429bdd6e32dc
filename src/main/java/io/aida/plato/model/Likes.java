/*
 * Reads an item's like count from JSON, keeping the text through JsonModel.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * Like totals of an item, e.g. {"count": 3}.
 */
public class Likes extends JsonModel {
    private final int count;

    public Likes(JSONObject json) {
        super(json.toString());
        // A missing count reads as 0.
        count = JsonUtils.getIntegerOr(json, "count", 0);
    }

    public int getCount() {
        return count;
    }
}
