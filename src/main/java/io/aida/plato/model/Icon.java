/*
 * Reads an icon's name from JSON, using an empty string when the name is missing so callers can
 * compare it without a null check.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A feature's icon, named (matched ignoring case).
 */
public class Icon extends JsonModel {
    private final String name;

    public Icon(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getStringOr(json, "name", "");
    }

    public String getName() {
        return name;
    }
}
