/*
 * Reads the numeric bounds of an additional field once from its JSON config, and keeps the raw
 * JSON through JsonModel. The two values are read separately.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * Bounds of a numeric additional field; both default to 0.
 */
public class UserFieldConfig extends JsonModel {
    private final int min;
    private final int max;

    public UserFieldConfig(JSONObject json) {
        super(json.toString());
        min = JsonUtils.getIntegerOr(json, "min", 0);
        max = JsonUtils.getIntegerOr(json, "max", 0);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
