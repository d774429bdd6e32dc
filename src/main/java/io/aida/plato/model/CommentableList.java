package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

/**
 * Feed items of mixed kinds, in the order given. From JSON each item's "type" picks its class:
 * "Notification", "Comment", anything else a post.
 */
public class CommentableList extends CopyableList<Commentable> {
    public CommentableList() {
    }

    public CommentableList(Collection<? extends Commentable> items) {
        super(items);
    }

    public CommentableList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = JsonUtils.getObjectAt(array, i);
            // A missing type counts as "Post" and so takes the post branch.
            String type = JsonUtils.getStringOr(json, "type", "Post");
            if (type.equals("Notification")) {
                add(new PlatoNotification(json));
            } else if (type.equals("Comment")) {
                add(new Comment(json));
            } else {
                // Any other type, unknown ones included, becomes a TimelinePostLike.
                add(new TimelinePostLike(json));
            }
        }
    }

    @Override
    public CopyableList<Commentable> copy() {
        return new CommentableList(this);
    }
}
