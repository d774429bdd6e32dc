/*
 * Builds one Badge per object of a JSON array, keeping array order; the no-argument constructor
 * gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class BadgeList extends ArrayList<Badge> {
    public BadgeList() {
    }

    public BadgeList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Badge(JsonUtils.getObjectAt(array, i)));
        }
    }
}
