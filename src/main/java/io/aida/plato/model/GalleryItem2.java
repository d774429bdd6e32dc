package io.aida.plato.model;

import org.json.JSONObject;

/**
 * Another name for GalleryItem, used for the record of a watched video.
 */
public class GalleryItem2 extends GalleryItem {
    public GalleryItem2(JSONObject json) {
        super(json);
    }
}
