/*
 * Fills a JSONObject through chained puts, turning org.json's checked JSONException into an
 * unchecked RuntimeException. add is the same as put, and build returns the object itself.
 */
package io.aida.plato.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chained puts into a JSONObject, without checked exceptions.
 */
public class JsonBuilder {

    private final JSONObject json;

    public JsonBuilder() {
        this(new JSONObject());
    }

    public JsonBuilder(JSONObject json) {
        // A given object is written into directly, not copied.
        this.json = json;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            // In org.json, a null value removes the key, and a null key or a non-finite number
            // throws.
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    public JsonBuilder add(String key, Object value) {
        return put(key, value);
    }

    public JSONObject build() {
        return json;
    }
}
