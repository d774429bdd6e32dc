package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * A set of locations to filter by; toString gives the JSON array the list was read from.
 */
public class LocationFilter extends ArrayList<Location> {
    public LocationFilter() {
    }

    public LocationFilter(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Location(JsonUtils.getObjectAt(array, i)));
        }
    }
}
