/*
 * Reads a social feed from a JSON array, building an InstagramPost where "provider" is exactly
 * "instagram" and a Tweet otherwise.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The social feed: tweets and, where "provider" is "instagram", Instagram posts.
 */
public class SocialFeed extends ArrayList<Tweet> {
    public SocialFeed() {
    }

    public SocialFeed(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = JsonUtils.getObjectAt(array, i);
            // Calling equals on the literal means a null provider gives false instead of failing.
            add("instagram".equals(JsonUtils.getString(json, "provider")) ? new InstagramPost(json) : new Tweet(json));
        }
    }
}
