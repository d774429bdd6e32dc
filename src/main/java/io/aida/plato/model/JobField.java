/*
 * Parses one job field definition. mandatory defaults to false and both visibility flags default
 * to true when their keys are missing. hasState and hasTransition match the field's state and
 * transition lists against a given state or action by id. The isCustomer and isAmount checks
 * recognise built-in fields by comparing the exact, case-sensitive name.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobField extends JsonModel {
    private final String id;
    private final String name;
    private final boolean mandatory;
    private final boolean visibleToWorker;
    private final boolean visibleToCustomer;
    private final JobActionList transitions;
    private final JobStates states;

    public JobField(JSONObject object) {
        super(object.toString());
        id = JsonUtils.getString(object, "id");
        name = JsonUtils.getString(object, "name");
        mandatory = JsonUtils.getBooleanOr(object, "mandatory", false);
        visibleToWorker = JsonUtils.getBooleanOr(object, "visible_to_worker", true);
        visibleToCustomer = JsonUtils.getBooleanOr(object, "visible_to_customer", true);
        transitions = new JobActionList(JsonUtils.getArray(object, "job_transitions"));
        states = new JobStates(JsonUtils.getArray(object, "job_states"));
    }

    /**
     * States are matched by equal id, not by object identity, so a JobState from a separate parse
     * still counts.
     */
    public boolean hasState(JobState state) {
        for (JobState f : states) {
            if (f.getId().equals(state.getId()))
                return true;
        }

        return false;
    }

    public boolean isCustomerName() {
        return name.equals("Customer Name");
    }

    /**
     * As with hasState, the first transition with an equal id ends the scan with true, and an
     * empty transition list always gives false.
     */
    public boolean hasTransition(JobAction action) {
        for (JobAction transition : transitions) {
            if (transition.getId().equals(action.getId()))
                return true;
        }

        return false;
    }

    public boolean isCustomerEmail() {
        return name.equals("Customer Email");
    }

    public boolean isCustomerPhone() {
        return name.equals("Customer Phone");
    }

    public boolean isAmount() {
        return name.equals("Amount");
    }

    public boolean isCustomerLocation() {
        return name.equals("Customer Location");
    }

    public boolean isVisibleToWorker() {
        return visibleToWorker;
    }

    public boolean isVisibleToCustomer() {
        return visibleToCustomer;
    }

    public String getName() {
        return name;
    }
}
