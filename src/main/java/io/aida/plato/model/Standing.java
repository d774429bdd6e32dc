/*
 * Reads a leaderboard tier's name, colour and image URL from JSON, keeping the text through
 * JsonModel.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A leaderboard standing (a named tier with a colour and an image).
 */
public class Standing extends JsonModel {
    private final String name;
    private final String color;
    private final String imageUrl;

    public Standing(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getString(json, "name");
        // A missing colour falls back to black as a hex string, so it still yields a value.
        color = JsonUtils.getStringOr(json, "color", "#000000");
        imageUrl = JsonUtils.getString(json, "image_url");
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
