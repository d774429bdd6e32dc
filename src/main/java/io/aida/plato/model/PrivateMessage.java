/*
 * Reads message threads from a JSON array, one CommentItem per element in array order; the
 * no-argument constructor gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * The user's private message threads.
 */
public class PrivateMessage extends ArrayList<CommentItem> {
    public PrivateMessage() {
    }

    public PrivateMessage(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new CommentItem(JsonUtils.getObjectAt(array, i)));
        }
    }
}
