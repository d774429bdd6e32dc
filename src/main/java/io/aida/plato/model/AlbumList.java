package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The albums of a gallery, in the order given.
 */
public class AlbumList extends ArrayList<Album> {
    public AlbumList() {
    }

    public AlbumList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Each element is parsed as an Album in array order; there is no sorting or removal of
            // duplicates.
            add(new Album(JsonUtils.getObjectAt(array, i)));
        }
    }
}
