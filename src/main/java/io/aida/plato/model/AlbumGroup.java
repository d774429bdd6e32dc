/*
 * Keeps one gallery feature's JSON and parses its "albums" array into an AlbumList at
 * construction.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The albums of one gallery feature.
 */
public class AlbumGroup extends JsonModel {
    private final AlbumList albums;

    public AlbumGroup(JSONObject json) {
        super(json.toString());
        albums = new AlbumList(JsonUtils.getArray(json, "albums"));
    }

    public AlbumList getAlbums() {
        return albums;
    }
}
