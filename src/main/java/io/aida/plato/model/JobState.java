package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A job state: jobs are listed by it, and its transitions are the actions open from it.
 */
public class JobState extends JsonModel {
    private final String id;
    private final String name;
    private final String label;
    private final String message;
    private final boolean allowsNewJobRequest;
    private final boolean allowsRating;
    private final JobActionList transitions;

    /**
     * allow_new_job_request and allow_rating default to false, so a state permits neither unless
     * its JSON says so.
     */
    public JobState(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getStringOr(json, "name", "");
        // The customer sees the label and message; the label falls back to the name.
        label = JsonUtils.getStringOr(json, "label", name);
        message = JsonUtils.getStringOr(json, "message", "");
        allowsNewJobRequest = JsonUtils.getBooleanOr(json, "allow_new_job_request", false);
        allowsRating = JsonUtils.getBooleanOr(json, "allow_rating", false);
        // The actions open from this state, in array order.
        transitions = new JobActionList(JsonUtils.getArray(json, "job_transitions"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public boolean allowsNewJobRequest() {
        return allowsNewJobRequest;
    }

    public boolean allowsRating() {
        return allowsRating;
    }

    public JobActionList getTransitions() {
        return transitions;
    }

    /**
     * Same state when the ids match.
     */
    public boolean hasId(String stateId) {
        // A state without an id never matches, not even another without one, and a null stateId
        // never matches.
        return id != null && id.equals(stateId);
    }
}
