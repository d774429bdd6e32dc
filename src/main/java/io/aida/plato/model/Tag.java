/*
 * Tag holds a title and an id read from JSON.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Tag extends JsonModel implements Comparable {
    private final String title;
    private final String id;

    @Override
    public int compareTo(final Object that) {
        return compareTags((Tag) that);
    }

    public Tag(final JSONObject json) {
        super(json.toString());

        title = JsonUtils.getString(json, "title");
        id = JsonUtils.getString(json, "id");
    }

    public String getTitle() {
        return title;
    }

    public int compareTags(final Tag tag) {
        // Every pair compares equal, so sorting tags keeps them in the order given, because
        // Collections.sort is stable.
        return 0;
    }
}
