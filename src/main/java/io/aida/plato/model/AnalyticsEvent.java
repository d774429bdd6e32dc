/*
 * Builds an analytics event record either from an already parsed JSON object or, through create,
 * from individual values. create first assembles the JSON with the same keys the constructor
 * reads, then passes it to that constructor. Both paths therefore keep the raw JSON text handed to
 * Entity and the typed fields in step. getItemId exposes the item id through Entity.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class AnalyticsEvent extends Entity {
    private final String event;
    private final String userId;
    private final String featureId;
    private final String itemId;
    private final Double timestamp;

    public AnalyticsEvent(JSONObject object) {
        super(object.toString());
        event = JsonUtils.getString(object, "event");
        userId = JsonUtils.getString(object, "user_id");
        featureId = JsonUtils.getString(object, "feature_id");
        itemId = JsonUtils.getString(object,"item_id");
        timestamp = JsonUtils.getDouble(object, "timestamp");
    }

    public static AnalyticsEvent create(String event, String userId, String featureId, String itemId) {
        // The timestamp divides the epoch milliseconds by 1000L as a long before boxing it, so the
        // fraction is dropped and whole seconds are stored. For example, 12345 ms becomes 12.0.
        JSONObject object = new JsonBuilder()
                .put("event", event)
                .put("user_id", userId)
                .put("item_id", itemId)
                .put("feature_id", featureId)
                .put("timestamp", Double.valueOf(new Date().getTime() / 1000L))
                .build();

        return new AnalyticsEvent(object);
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
