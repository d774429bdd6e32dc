/*
 * Keeps a user's event RSVPs for a feature in a per-organisation table named from
 * "user_event_rsvps" and parses each stored JSON object into an Rsvp.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.Rsvp;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserEventRsvpRepository extends UserItemRepository {

    public UserEventRsvpRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_event_rsvps");
    }

    /**
     * A null value yields null rather than an empty Rsvp, so callers need a null check.
     */
    public Rsvp fromJson(String json) {
        return json == null ? null : new Rsvp(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
