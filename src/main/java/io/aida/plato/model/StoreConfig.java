package io.aida.plato.model;

import org.json.JSONObject;

/**
 * Where the organisation's app is published, kept as read.
 */
public class StoreConfig extends JsonModel {
    /**
     * No field is read here; callers use the JSON that JsonModel keeps.
     */
    public StoreConfig(JSONObject json) {
        super(json.toString());
    }
}
