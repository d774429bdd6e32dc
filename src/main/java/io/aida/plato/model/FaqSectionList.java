/*
 * FaqSectionList parses sections from a JSON array and sorts them once after parsing.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class FaqSectionList extends ArrayList<FaqSection> {
    public FaqSectionList() {
        super();
    }

    public FaqSectionList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(new FaqSection(JsonUtils.getObjectAt(entries, i)));
        }
        Collections.sort(this);
    }

    public FaqSection getSoleSection() {
        // The section is returned only when there is exactly one; an empty list or two or more
        // sections give null.
        return this.size() == 1 ? get(0) : null;
    }
}
