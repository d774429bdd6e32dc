/*
 * Rating holds a user's rating and feedback for an event and is keyed by the event id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Rating extends Entity {
    private final String rating;
    private final String feedback;
    private final String eventId;

    public Rating(final JSONObject json) {
        super(json.toString());

        rating = JsonUtils.getString(json, "rating");
        feedback = JsonUtils.getString(json, "feedback");
        eventId = JsonUtils.getString(json, "event_id");
    }

    /**
     * The rating is kept as text and parsed on each call: "4.5" gives 4.5. Non-numeric text throws
     * NumberFormatException, and a null rating throws NullPointerException.
     */
    public Double getRatingValue() {
        return Double.parseDouble(rating);
    }

    public String getFeedback() {
        return feedback;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getKey() {
        return getEventId();
    }
}
