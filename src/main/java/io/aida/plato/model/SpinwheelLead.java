package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A lead taken at a spin wheel: a UserItem keyed by the spin wheel's id.
 */
public class SpinwheelLead extends UserItem {
    /**
     * UserItem reads every field.
     */
    public SpinwheelLead(JSONObject json) {
        super(json);
    }
}
