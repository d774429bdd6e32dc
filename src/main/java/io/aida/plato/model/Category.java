/*
 * Category wraps a JSON object with a title and image URL and treats the title as its identity:
 * getId, equals and hashCode all derive from it.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Category extends JsonModel implements Identifiable {
    private final String title;
    private final String imageUrl;

    public Category(final JSONObject json) {
        super(json.toString());

        title = JsonUtils.getString(json, "title");
        imageUrl = JsonUtils.getString(json, "image_url");
    }

    @Override
    public String getId() {
        return title;
    }

    @Override
    public boolean equals(final Object other) {
        // String.valueOf turns a null title into the text "null", so two untitled categories
        // compare equal.
        return other instanceof Category && String.valueOf(title).equals(String.valueOf(((Category) other).title));
    }

    @Override
    public int hashCode() {
        return String.valueOf(title).hashCode();
    }
}
