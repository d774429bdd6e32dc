/*
 * Appends values to one JSONArray in call order; add and put do the same thing.
 */
package io.aida.plato.util;

import org.json.JSONArray;

public class JsonArrayBuilder {

    private final JSONArray array = new JSONArray();

    public JsonArrayBuilder add(Object value) {
        array.put(value);
        return this;
    }

    public JsonArrayBuilder put(Object value) {
        return add(value);
    }

    public JSONArray build() {
        // Returns the live array, not a copy, so later adds show up in it.
        return array;
    }
}
