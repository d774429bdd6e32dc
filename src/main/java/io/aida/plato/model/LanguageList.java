/*
 * Reads languages from a JSON array, one LanguageItem per element in array order; an empty array
 * gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class LanguageList extends ArrayList<LanguageItem> {
    public LanguageList() {
    }

    public LanguageList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new LanguageItem(JsonUtils.getObjectAt(array, i)));
        }
    }
}
