package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * Someone who signs in: an author of content, and the base of every attendee (User).
 */
public class Author extends JsonModel implements Authenticatable, Identifiable {
    private final String id;
    private final String authToken;

    public Author(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        // The token is read from "auth_token" and kept as given.
        authToken = JsonUtils.getString(json, "auth_token");
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * This is the same value as getId.
     */
    public String getAuthorId() {
        return id;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }
}
