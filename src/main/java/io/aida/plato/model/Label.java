/*
 * Reads a track's id, name and colour from JSON and keeps the text through JsonModel, but equality
 * and hashing go by id alone rather than by the whole JSON text.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A session track; two labels are the same when their ids match.
 */
public class Label extends JsonModel {
    private final String id;
    private final String name;
    private final String color;

    public Label(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name");
        color = JsonUtils.getString(json, "color");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public boolean equals(Object other) {
        // String.valueOf turns a null id into "null", so two labels that both lack an id count as
        // equal.
        return other instanceof Label && String.valueOf(id).equals(String.valueOf(((Label) other).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
