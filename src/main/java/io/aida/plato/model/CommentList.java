/*
 * A copyable list of comments that is sorted newest first whenever it is built from a collection
 * or a JSON array. The empty constructor and later add calls do not sort.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

public class CommentList extends CopyableList<Comment> {
    public CommentList() {
    }

    @Override
    public CopyableList<Comment> copy() {
        // Copying goes through the collection constructor, so the copy is sorted again.
        return new CommentList(this);
    }

    public CommentList(Collection<? extends Comment> collection) {
        super(collection);
        Collections.sort(this);
    }

    public CommentList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Comment(JsonUtils.getObjectAt(array, i)));
        }
        Collections.sort(this);
    }
}
