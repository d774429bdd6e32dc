package io.aida.plato.model;

import org.json.JSONObject;

/**
 * An attendee's rating of a session: a Rating keyed by the session's event id.
 */
public class SessionRating extends Rating {
    public SessionRating(JSONObject json) {
        // Every field, including the event id key, is read by Rating.
        super(json);
    }
}
