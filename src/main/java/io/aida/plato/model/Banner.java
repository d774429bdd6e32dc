package io.aida.plato.model;

import org.json.JSONObject;

/**
 * The organisation's banner, kept as read.
 */
public class Banner extends JsonModel {
    /**
     * The whole object is passed on as JSON text; no field is read out here.
     */
    public Banner(JSONObject json) {
        super(json.toString());
    }
}
