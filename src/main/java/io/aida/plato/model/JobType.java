package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The category of a job, chosen when it is requested.
 */
public class JobType extends JsonModel {
    private final String id;
    private final String name;

    /**
     * Only the name has a fallback, empty text.
     */
    public JobType(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getStringOr(json, "name", "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
