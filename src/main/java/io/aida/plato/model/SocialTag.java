/*
 * Reads the list of tags a social feed follows from JSON, keeping the text through JsonModel.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The tags a social feed follows.
 */
public class SocialTag extends JsonModel {
    private final StringList tags;

    public SocialTag(JSONObject json) {
        super(json.toString());
        tags = new StringList(JsonUtils.getArray(json, "tags"));
    }

    public static SocialTag empty() {
        // Built from an empty JSON object, so its stored text is {}.
        return new SocialTag(new JSONObject());
    }

    public StringList getTags() {
        return tags;
    }
}
