package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A customer's rating of a job: a Rating keyed by its job instead of an event.
 */
public class Rating2 extends Rating {
    private final String jobId;

    public Rating2(JSONObject json) {
        super(json);
        jobId = JsonUtils.getString(json, "job_id");
    }

    @Override
    public String getKey() {
        return jobId;
    }
}
