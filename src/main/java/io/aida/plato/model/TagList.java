/*
 * TagList parses tags from a JSON array or takes them from a collection and calls Collections.sort
 * in both cases. Because Tag comparisons always return 0, the stable sort leaves the tags in input
 * order. copy builds a new TagList through the collection constructor.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagList extends CopyableList<Tag> {
    @Override
    public CopyableList<Tag> copy() {
        return new TagList(this);
    }

    public TagList() {
        super();
    }

    public TagList(final Collection<? extends Tag> collection) {
        super(collection);
        Collections.sort(this);
    }

    public TagList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = JsonUtils.getObjectAt(entries, i);
            add(new Tag(object));
        }

        Collections.sort(this);
    }
}
