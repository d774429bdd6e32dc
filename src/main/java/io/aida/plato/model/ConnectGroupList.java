/*
 * Parses connect groups from a JSON array and then sorts them with the ordering ConnectGroup
 * inherits. The empty constructor leaves the list unsorted.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ConnectGroupList extends ArrayList<ConnectGroup> {
    public ConnectGroupList() {
    }

    public ConnectGroupList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new ConnectGroup(JsonUtils.getObjectAt(array, i)));
        }

        Collections.sort(this);
    }
}
