/*
 * Parses one custom job field from JSON and fills a default for every optional key. It answers
 * what callers ask of the field: its kind (multi-select, single-select, range or free text),
 * whether it must be filled, its numeric bounds and who sees it. Whether it applies to a job state
 * or transition is decided by the JobStates and JobActionList it holds. formatValue turns a stored
 * value into display text through the field's options.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A custom job field: shown in the states it lists, asked for by the transitions it lists.
 */
public class AdditionalField extends JsonModel {
    private final String key;
    private final String label;
    private final String fieldType;
    private final boolean required;
    private final boolean enforced;
    private final int min;
    private final int max;
    private final boolean visibleToWorker;
    private final boolean visibleToCustomer;
    private final FieldOptionList options;
    private final JobStates states;
    private final JobActionList transitions;

    public AdditionalField(JSONObject json) {
        super(json.toString());
        key = JsonUtils.getString(json, "key");
        // With no "label" the key doubles as the shown label.
        label = JsonUtils.getStringOr(json, "label", key);
        // "multi_select", "single_select", "range"; anything else is free text.
        fieldType = JsonUtils.getStringOr(json, "field_type", "text");
        required = JsonUtils.getBooleanOr(json, "required", false);
        // Unlike required, which defaults to false, enforced defaults to true when the key is
        // absent.
        enforced = JsonUtils.getBooleanOr(json, "enforced", true);
        min = JsonUtils.getIntegerOr(json, "min", 0);
        // Without "min" and "max" the bounds are 0 and 10.
        max = JsonUtils.getIntegerOr(json, "max", 10);
        visibleToWorker = JsonUtils.getBooleanOr(json, "visible_to_worker", true);
        visibleToCustomer = JsonUtils.getBooleanOr(json, "visible_to_customer", true);
        options = new FieldOptionList(JsonUtils.getArray(json, "options"));
        states = new JobStates(JsonUtils.getArray(json, "job_states"));
        transitions = new JobActionList(JsonUtils.getArray(json, "job_transitions"));
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMultiSelect() {
        return fieldType.equals("multi_select");
    }

    public boolean isSingleSelect() {
        return fieldType.equals("single_select");
    }

    public boolean isRange() {
        return fieldType.equals("range");
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEnforced() {
        return enforced;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Same value as getMin; getMaxValue likewise matches getMax.
     */
    public int getMinValue() {
        return min;
    }

    public int getMaxValue() {
        return max;
    }

    public FieldOptionList getOptions() {
        return options;
    }

    /**
     * Pass true for the worker's view and false for the customer's; both default to visible.
     */
    public boolean isVisibleTo(boolean worker) {
        return worker ? visibleToWorker : visibleToCustomer;
    }

    public boolean hasState(JobState state) {
        return states.hasState(state);
    }

    public boolean hasTransition(JobAction action) {
        return transitions.hasAction(action);
    }

    /**
     * Select values are shown by their option labels, comma-joined; other values as they are.
     */
    public String formatValue(String value) {
        // Range and text values are returned unchanged.
        if (!isMultiSelect() && !isSingleSelect())
            return value;

        StringBuilder text = new StringBuilder();
        // With options a→Alpha and b→Beta, "a,b" becomes "Alpha, Beta"; parts are not trimmed, so
        // in "a, b" the part " b" matches nothing and shows as " b".
        for (String part : value.split(",")) {
            String shown = part;
            for (FieldOption option : options) {
                // The loop does not stop at a match, so if two options share a value the later
                // label wins; a part with no option keeps its raw text.
                if (part.equals(option.getValue()))
                    shown = option.getLabel();
            }
            // The ", " separator is added only once some text has been written.
            text.append(text.length() == 0 ? "" : ", ").append(shown);
        }

        return text.toString();
    }
}
