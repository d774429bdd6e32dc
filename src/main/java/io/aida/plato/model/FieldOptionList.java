/*
 * Reads a JSON array of objects into select-field options, one per element in array order; the
 * no-argument constructor gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class FieldOptionList extends ArrayList<FieldOption> {
    public FieldOptionList() {
    }

    public FieldOptionList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new FieldOption(JsonUtils.getObjectAt(array, i)));
        }
    }
}
