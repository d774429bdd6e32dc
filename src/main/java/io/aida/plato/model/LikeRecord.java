package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A user's like of an item ({"user_id", "item_id"}), stored until the server has it.
 */
public class LikeRecord extends UserItem {
    /**
     * UserItem reads every field; this type only marks the record as a like.
     */
    public LikeRecord(JSONObject json) {
        super(json);
    }
}
