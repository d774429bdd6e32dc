package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * One choice of a select field: the label shown and the value stored.
 */
public class FieldOption extends JsonModel {
    private final String label;
    private final String value;

    /**
     * Only label and value are read; value falls back to label, so an option that has only a label
     * stores its label.
     */
    public FieldOption(JSONObject json) {
        super(json.toString());
        label = JsonUtils.getString(json, "label");
        value = JsonUtils.getStringOr(json, "value", label);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Same as getLabel.
     */
    public String getName() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
