/*
 * A list of additional user fields; it can start empty or be filled from a JSON array.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class UserFieldList extends ArrayList<UserField> {
    public UserFieldList() {
    }

    public UserFieldList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Each element becomes one UserField, in array order.
            add(new UserField(JsonUtils.getObjectAt(array, i)));
        }
    }
}
