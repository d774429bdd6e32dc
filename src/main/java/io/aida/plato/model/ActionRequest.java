package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A logged call to a job's customer: a UserItem keyed by the job id.
 */
public class ActionRequest extends UserItem {
    public ActionRequest(JSONObject json) {
        // This class adds nothing; all parsing and keying are done in UserItem.
        super(json);
    }
}
