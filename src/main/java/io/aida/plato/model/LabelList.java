package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Tracks; toString gives the JSON array the list was read from.
 */
public class LabelList extends ArrayList<Label> {
    public LabelList() {
    }

    /**
     * One label per element, in array order.
     */
    public LabelList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Label(JsonUtils.getObjectAt(array, i)));
        }
    }
}
