/*
 * Models a selectable interest with value equality on id, so lists and sets treat copies of one
 * interest as the same.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * An interest a user can pick; two interests are the same when their ids match.
 */
public class Interest extends JsonModel {
    private final String id;
    private final String name;

    public Interest(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        // String.valueOf maps a null id to "null", so two interests without ids are equal;
        // hashCode uses the same mapping to stay consistent.
        return other instanceof Interest && String.valueOf(id).equals(String.valueOf(((Interest) other).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
