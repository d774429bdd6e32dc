/*
 * Pairs a user id with an item id read from JSON, and supplies the item id to Entity through
 * getItemId.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class UserItem extends Entity {
    private final String userId;
    private final String itemId;

    public UserItem(JSONObject object) {
        super(object.toString());
        userId = JsonUtils.getString(object, "user_id");
        itemId = JsonUtils.getString(object, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
