/*
 * Holds a badge's id, title and image URL as read from JSON, with no fallbacks. getName returns
 * the title, so getName and getTitle always give the same text.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Badge extends JsonModel {
    private final String id;
    private final String title;
    private final String imageUrl;

    public Badge(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getString(json, "title");
        imageUrl = JsonUtils.getString(json, "image_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return title;
    }
}
