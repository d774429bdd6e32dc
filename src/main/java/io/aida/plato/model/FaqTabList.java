package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The tabs of a FAQ section, each kept as read, with the kind of content they hold.
 */
public class FaqTabList extends ArrayList<JsonModel> {
    private final String kind;

    public FaqTabList(JSONArray array, String kind) {
        this.kind = kind;
        for (int i = 0; i < array.length(); i++) {
            // Each element is taken as its text form and need not be an object, unlike the
            // elements of the other lists.
            add(new JsonModel(String.valueOf(array.opt(i))));
        }
    }

    public String getKind() {
        return kind;
    }
}
