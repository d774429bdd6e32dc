/*
 * StringList reads each element of a JSON array as a string, in order, and can turn itself back
 * into an org.json JSONArray built from the collection.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class StringList extends ArrayList<String> {
    public StringList() {
        super();
    }

    public StringList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(JsonUtils.getStringAt(entries, i));
        }
    }

    public JSONArray toJsonArray() {
        return new JSONArray(this);
    }
}
