package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A customer's rating of a job: a Rating keyed by its job instead of an event.
 */
public class JobRating extends Rating {
    private final String jobId;

    public JobRating(JSONObject json) {
        super(json);
        jobId = JsonUtils.getString(json, "job_id");
    }

    /**
     * Keyed by job_id, so ratings are found per job rather than per event.
     */
    @Override
    public String getKey() {
        return jobId;
    }
}
