/*
 * Builds a list of Category objects, one per element of a JSON array, in array order; the
 * no-argument constructor gives an empty list to fill later.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class CategoryList extends IdentifiableList<Category> {
    public CategoryList() {
        super();
    }

    public CategoryList(final JSONArray entries) {
        final int length = entries.length();
        for (int i = 0; i < length; i++) {
            add(new Category(JsonUtils.getObjectAt(entries, i)));
        }
    }
}
