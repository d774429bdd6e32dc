package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored spin wheel leads; each keeps the row id the store added as "database_id".
 */
public class SpinwheelLeadList extends ArrayList<SpinwheelLead> {
    public SpinwheelLeadList() {
    }

    public SpinwheelLeadList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = JsonUtils.getObjectAt(array, i);
            SpinwheelLead lead = new SpinwheelLead(json);
            // A lead whose object has no "database_id" gets -1. The id is set on the lead after it
            // is built.
            lead.setDatabaseId(JsonUtils.getLongOr(json, "database_id", -1));
            add(lead);
        }
    }
}
