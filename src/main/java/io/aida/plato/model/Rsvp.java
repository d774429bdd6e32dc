/*
 * Rsvp records a user's response to an event and is keyed by the event id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Rsvp extends Entity {
    private final String status;
    private final String eventId;
    public Rsvp(final JSONObject json) {
        super(json.toString());
        status = JsonUtils.getString(json, "status");
        eventId = JsonUtils.getString(json, "event_id");
    }

    public boolean isAttending() {
        // Only the exact lower-case text "yes" counts as attending; "Yes" or "no" give false.
        return status.equals("yes");
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getKey() {
        return getEventId();
    }
}
