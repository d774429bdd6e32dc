package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A user's note on a session (text, photo or audio) parsed from JSON; the full JSON string is also
 * passed to the superclass.
 */
public class SessionNote extends Entity {

    private final String text;

    private final Date time;

    private final String photo;

    private final String audio;

    private final String itemId;

    /**
     * Each field is read from its own key with no fallback, so a note may carry any mix of text,
     * photo and audio.
     */
    public SessionNote(JSONObject json) {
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
     * Returns the item_id field, which links this note to the session it belongs to.
     */
    @Override
    public String getItemId() {
        // Overrides Entity so the note is found by the session it belongs to.
        return itemId;
    }
}
