package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

/**
 * A timeline's items: the same list as CommentableList, under the name the timeline uses.
 */
public class TimelineEntryList2 extends CommentableList {
    public TimelineEntryList2() {
    }

    public TimelineEntryList2(Collection<? extends Commentable> items) {
        super(items);
    }

    public TimelineEntryList2(JSONArray array) {
        super(array);
    }
}
