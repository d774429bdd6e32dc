/*
 * Reads a group's name and its fields from JSON once. User.getCompletionPercentage adds each
 * group's items to the loose fields when it scores a profile.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A named group of additional user fields.
 */
public class UserFieldGroup extends JsonModel {
    private final String name;
    private final UserFieldList items;

    public UserFieldGroup(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getString(json, "name");
        // The fields come from the "additional_user_fields" array, one UserField per element, in
        // order.
        items = new UserFieldList(JsonUtils.getArray(json, "additional_user_fields"));
    }

    public String getName() {
        return name;
    }

    public UserFieldList getItems() {
        return items;
    }
}
