package io.aida.plato.model;

import org.json.JSONObject;

/**
 * An Instagram post of the social feed, in the same shape as a Tweet.
 */
public class InstagramPost extends Tweet {
    public InstagramPost(JSONObject json) {
        // Every field is read by Tweet; nothing is added here.
        super(json);
    }
}
