/*
 * Holds Connection objects parsed from a JSON array in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ConnectionList extends ArrayList<Connection> {
    public ConnectionList() {
    }

    public ConnectionList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Connection(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * Returns the only element when the list holds exactly one. It returns null both for an empty
     * list and for more than one element.
     */
    public Connection getSingle() {
        if (size() == 1)
            return get(0);
        else
            return null;
    }

}
