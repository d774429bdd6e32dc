package io.aida.plato.model;

import org.json.JSONObject;

/**
 * Another name for Rsvp, an attendee's answer to a session.
 */
public class Rsvp2 extends Rsvp {
    public Rsvp2(JSONObject json) {
        super(json);
    }
}
