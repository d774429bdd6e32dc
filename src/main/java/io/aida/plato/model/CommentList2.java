package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Builds comments in array order, one per element.
 */
public class CommentList2 extends ArrayList<Comment2> {

    public CommentList2() {
    }

    /**
     * Each element must be an object usable by Comment2.
     */
    public CommentList2(JSONArray array) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            add(new Comment2(JsonUtils.getObjectAt(array, i)));
        }
    }
}
