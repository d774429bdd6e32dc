/*
 * Wraps one user group's JSON and exposes only its name, which is read once in the constructor.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * The user group behind a connect group.
 */
public class Group extends JsonModel {
    private final String name;

    public Group(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getString(json, "name");
    }

    public String getName() {
        return name;
    }
}
