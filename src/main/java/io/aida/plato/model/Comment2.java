package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * Comment parsed from JSON; the full JSON string is also passed to the superclass.
 */
public class Comment2 extends Entity {

    private final String text;

    private final Date time;

    private final String photo;

    private final String audio;

    private final String itemId;

    public Comment2(JSONObject json) {
        super(json.toString());
        text = JsonUtils.getString(json, "text");
        time = JsonUtils.getDate(json, "time");
        photo = JsonUtils.getString(json, "photo");
        audio = JsonUtils.getString(json, "audio");
        itemId = JsonUtils.getString(json, "item_id");
    }

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAudio() {
        return audio;
    }

    /**
     * Returns the item_id field, which links this comment to the item it belongs to.
     */
    @Override
    public String getItemId() {
        return itemId;
    }
}
