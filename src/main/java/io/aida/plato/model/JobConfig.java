/*
 * Builds the whole workforce setup from one JSON object in the constructor and derives each
 * role-specific view on demand. Standard job fields and custom fields are both split first by role
 * and then by transition. Several getters are aliases that return this object or another getter's
 * result.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The workforce configuration: job states, job types, the standard and custom job fields and how a
 * new job starts. Workers see the fields visible to workers, customers those visible to customers.
 */
public class JobConfig extends JsonModel {
    private final JobStates states;
    /**
     * Filled in the constructor in the order of job_types; the getter hands out this same list.
     */
    private final ArrayList<JobType> jobTypes = new ArrayList<>();
    private final FormFieldList jobFields;
    private final CustomFieldList customFields;
    private final JobState initialState;
    private final JobAction initialTransition;

    public JobConfig(JSONObject json) {
        super(json.toString());
        states = new JobStates(JsonUtils.getArray(json, "job_states"));
        JSONArray types = JsonUtils.getArray(json, "job_types");
        for (int i = 0; i < types.length(); i++) {
            jobTypes.add(new JobType(JsonUtils.getObjectAt(types, i)));
        }
        jobFields = new FormFieldList(JsonUtils.getArray(json, "job_fields"));
        customFields = new CustomFieldList(JsonUtils.getArray(json, "additional_fields"));
        // A new job starts in "initial_state", else in the first state.
        JSONObject state = JsonUtils.getObjectOr(json, "initial_state", null);
        // Falls through three cases: an explicit initial_state, else the first configured state,
        // else an empty state, so initialState is never null.
        initialState = state != null ? new JobState(state)
                : states.isEmpty() ? new JobState(new JSONObject()) : states.get(0);
        JSONObject transition = JsonUtils.getObjectOr(json, "initial_transition", null);
        initialTransition = transition == null ? null : new JobAction(transition);
    }

    public JobStates getStates() {
        return states;
    }

    public ArrayList<JobType> getJobTypes() {
        return jobTypes;
    }

    public JobConfig getFlow() {
        return this;
    }

    public JobConfig getTransitions() {
        return this;
    }

    /**
     * The transition that creates a job, or null when there is none.
     */
    public JobAction getJobAction() {
        return initialTransition;
    }

    public JobState getInitialState() {
        return initialState;
    }

    public FormFieldList getWorkerJobFields() {
        return jobFields.getVisibleFields();
    }

    public FormFieldList getCustomerJobFields() {
        FormFieldList fields = new FormFieldList();
        // Customers see only the fields flagged visible to them, and the order of job_fields is
        // kept.
        for (JobField field : jobFields) {
            if (field.isVisibleToCustomer())
                fields.add(field);
        }

        return fields;
    }

    public FormFieldList getFormFieldSettings() {
        return getWorkerJobFields();
    }

    public FormFieldList getRequirements() {
        return getCustomerJobFields();
    }

    public CustomFieldList getCustomFieldSettings() {
        // true selects the worker view; getFieldProvider passes false for customers.
        return customFields.visibleTo(true);
    }

    public CustomFieldList getFieldProvider() {
        return customFields.visibleTo(false);
    }

    public CustomFieldList getWorkerCustomFields(JobAction action) {
        // Applies the role filter first and then the transition filter, each producing a new list.
        return getCustomFieldSettings().getFieldsForAction(action);
    }

    public CustomFieldList getCustomerCustomFields(JobAction action) {
        return getFieldProvider().getFieldsForAction(action);
    }

    public FormFieldList getWorkerRequiredFields(JobAction action) {
        // Worker fields come from FormFieldList.getVisibleFields and then pass through the
        // transition filter.
        return getWorkerJobFields().getFieldsForAction(action);
    }

    public FormFieldList getCustomerRequiredFields(JobAction action) {
        return getCustomerJobFields().getFieldsForAction(action);
    }

    /**
     * True when a customer's transition asks for custom or standard fields.
     */
    public boolean requiresAdditionalFields(JobAction action) {
        // Checks only the customer side; for example, an action with one customer-visible custom
        // field returns true even if no standard field applies.
        return getFieldProvider().requiresFields(action) || !getCustomerRequiredFields(action).isEmpty();
    }
}
