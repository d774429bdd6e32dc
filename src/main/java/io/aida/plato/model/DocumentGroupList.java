/*
 * Holds DocumentGroup objects parsed from a JSON array in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class DocumentGroupList extends ArrayList<DocumentGroup> {
    public DocumentGroupList() {
    }

    public DocumentGroupList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new DocumentGroup(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * Returns the element only when there is exactly one. Zero or several groups give null.
     */
    public DocumentGroup getSingle() {
        if (size() == 1)
            return get(0);
        else
            return null;
    }
}
