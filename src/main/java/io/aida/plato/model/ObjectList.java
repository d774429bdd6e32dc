/*
 * A list of UserFieldGroup objects, filled either from any collection of them or from a JSON
 * array.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ObjectList extends ArrayList<UserFieldGroup> {
    public ObjectList() {
    }

    public ObjectList(Collection<? extends UserFieldGroup> collection) {
        super(collection);
    }

    /**
     * Wraps each array element in a UserFieldGroup, in array order.
     */
    public ObjectList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new UserFieldGroup(JsonUtils.getObjectAt(array, i)));
        }
    }
}
