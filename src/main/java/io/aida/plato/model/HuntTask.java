/*
 * Reads one hunt task's id and number from JSON. The number defaults to 0 when the object gives
 * none, so all unnumbered tasks share number 0.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One numbered task of a great hunt.
 */
public class HuntTask extends JsonModel {
    private final String id;
    private final int number;

    public HuntTask(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        number = JsonUtils.getIntegerOr(json, "number", 0);
    }

    public String getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }
}
