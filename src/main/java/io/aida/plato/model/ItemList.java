/*
 * Holds BlogPost objects parsed from a JSON array in array order, without sorting. findById
 * returns the first post with an equal id, or null.
 */
package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

public class ItemList extends CopyableList<BlogPost> {
    public ItemList() {
    }

    @Override
    public CopyableList<BlogPost> copy() {
        // The copy is a new list holding the same post objects, filled through addAll.
        ItemList l = new ItemList();
        l.addAll(this);
        return l;
    }

    public ItemList(JSONArray array) {
        int size = array.length();

        for (int i = 0; i < size; i++) {
            add(new BlogPost(JsonUtils.getObjectAt(array, i)));
        }
    }

    public BlogPost findById(String id) {
        for (BlogPost b : this) {
            if (b.getId().equals(id))
                return b;
        }

        return null;
    }

}
