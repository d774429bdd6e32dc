/*
 * Parses an album from JSON: its id, a title that is empty when absent, a numeric album_type
 * defaulting to 0, its cover images and its gallery items in order. indexOf finds an item by id
 * rather than by reference, so a GalleryItem rebuilt from the same JSON still matches.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An album of photos (type 0) or videos (type 1).
 */
public class Album extends JsonModel {
    private final String id;
    private final String title;
    private final int type;
    private final CoverImages cover;
    private final ArrayList<GalleryItem> items = new ArrayList<>();

    public Album(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getStringOr(json, "title", "");
        type = JsonUtils.getIntegerOr(json, "album_type", 0);
        cover = new CoverImages(JsonUtils.getArray(json, "cover"));
        JSONArray array = JsonUtils.getArray(json, "gallery_items");
        for (int i = 0; i < array.length(); i++) {
            items.add(new GalleryItem(JsonUtils.getObjectAt(array, i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same album_type value as getType.
     */
    public int getLayoutType() {
        return type;
    }

    public CoverImages getCover() {
        return cover;
    }

    public ArrayList<GalleryItem> getItems() {
        return items;
    }

    /**
     * Position of the item with the same id, or -1.
     */
    public int indexOf(GalleryItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Items whose id is null are skipped, so an item with a null id never matches; the
            // first match wins.
            if (items.get(i).getId() != null && items.get(i).getId().equals(item.getId()))
                return i;
        }

        return -1;
    }
}
