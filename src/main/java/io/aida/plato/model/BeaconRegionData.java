/*
 * Keeps a beacon's JSON and reads only its "id", which getId returns.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A beacon placed at a location.
 */
public class BeaconRegionData extends JsonModel {
    private final String id;

    public BeaconRegionData(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
    }

    public String getId() {
        return id;
    }
}
