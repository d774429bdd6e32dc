/*
 * Keeps a JSON array of strings as a list, in array order, and passes the raw array text to
 * JsonModel. isEmpty reports whether that list has no entries.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CoverImages extends JsonModel {
    private ArrayList<String> images;

    public CoverImages(JSONArray array) {
        super(array.toString());

        images = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            images.add(JsonUtils.getStringAt(array, i));
        }
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }
}
