/*
 * Wraps a feature's settings object and answers typed lookups against the same JSONObject it was
 * given, not a copy, so later changes to that object show through in these lookups.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A feature's free-form settings; a missing key gives the caller's default.
 */
public class FeatureConfig extends JsonModel {
    private final JSONObject json;

    public FeatureConfig(JSONObject json) {
        super(json.toString());
        this.json = json;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return JsonUtils.getBooleanOr(json, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return JsonUtils.getStringOr(json, key, defaultValue);
    }
}
