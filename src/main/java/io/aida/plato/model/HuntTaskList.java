package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * A hunt's tasks in the order given, which need not be their number order.
 */
public class HuntTaskList extends ArrayList<HuntTask> {
    public HuntTaskList(JSONArray array) {
        // Not sorted here; a caller that needs number order must sort the list itself.
        for (int i = 0; i < array.length(); i++) {
            add(new HuntTask(JsonUtils.getObjectAt(array, i)));
        }
    }
}
