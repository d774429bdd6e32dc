/*
 * ArrayList of PlatoApp models parsed one per element from a JSON array; copy() and filterByName()
 * each return a new list and leave this one unchanged.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class PlatoAppList extends ArrayList<PlatoApp> {

    public PlatoAppList() {
    }

    public PlatoAppList copy() {
        PlatoAppList copy = new PlatoAppList();
        copy.addAll(this);
        return copy;
    }

    public PlatoAppList(JSONArray array) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            add(new PlatoApp(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * Case-insensitive substring match on the app name, so "con" keeps "Conference"; an empty
     * query matches any name, because contains("") is true.
     */
    public PlatoAppList filterByName(String name) {
        PlatoAppList list = new PlatoAppList();
        for (PlatoApp app : this) {
            if (app.getName().toLowerCase().contains(name.toLowerCase())) {
                list.add(app);
            }
        }
        return list;
    }
}
