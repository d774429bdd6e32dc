package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * A feature's posts, in the order the server sends them.
 */
public class Post extends ArrayList<TimelinePostLike> {
    public Post() {
    }

    /**
     * One TimelinePostLike per element, keeping server order.
     */
    public Post(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new TimelinePostLike(JsonUtils.getObjectAt(array, i)));
        }
    }
}
