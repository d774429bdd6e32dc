package io.aida.plato.model;

import org.json.JSONObject;

/**
 * Another name for Rating2, the rating a customer gives a job.
 */
public class JobRating extends Rating2 {
    public JobRating(JSONObject json) {
        super(json);
    }
}
