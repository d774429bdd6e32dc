/*
 * Parses a JSON array of gallery groups into AlbumGroup entries, in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class AlbumsModel extends ArrayList<AlbumGroup> {
    public AlbumsModel() {
    }

    public AlbumsModel(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new AlbumGroup(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The first group, or null when there is none.
     */
    public AlbumGroup getAlbumGroup() {
        // Only the first group is reachable here; an empty array yields null.
        return isEmpty() ? null : get(0);
    }
}
