package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The albums of one gallery feature.
 */
public class AlbumGroup extends JsonModel {
    private final GalleryItemList albums;

    public AlbumGroup(JSONObject json) {
        super(json.toString());
        albums = new GalleryItemList(JsonUtils.getArray(json, "albums"));
    }

    public GalleryItemList getAlbums() {
        return albums;
    }
}
