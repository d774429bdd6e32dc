/*
 * Builds one BeaconRegionData per object of a JSON array, in array order; there is no empty
 * constructor.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class BeaconList extends ArrayList<BeaconRegionData> {
    public BeaconList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new BeaconRegionData(JsonUtils.getObjectAt(array, i)));
        }
    }
}
