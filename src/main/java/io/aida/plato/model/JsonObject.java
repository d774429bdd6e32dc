package io.aida.plato.model;

import org.json.JSONObject;

/**
 * The element of ObjectList: a field group under the name ObjectList gives it.
 */
public class JsonObject extends UserFieldGroup {
    public JsonObject(JSONObject json) {
        super(json);
    }
}
