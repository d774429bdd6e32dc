/*
 * Keeps the attendee's RSVPs for one calendar feature path in a UserEventRsvpRepository. getRsvp
 * looks one up by event id through the inherited findById, and buildUrl gives each event's RSVP
 * address.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.Rsvp;
import io.aida.plato.repository.UserEventRsvpRepository;

/**
 * The attendee's RSVPs to the events of one calendar feature, keyed by event id.
 */
public class RsvpStore extends RecordFetcher<Rsvp> {

    public RsvpStore(Context context, String path, Level level) {
        super(context, path, level, new UserEventRsvpRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String eventId) {
        // Event "7" gives "event_calendars/7/rsvps", resolved against path.
        return level.getJsonUrl(path, String.format("event_calendars/%s/rsvps", eventId));
    }

    public Rsvp getRsvp(String eventId) {
        return findById(eventId);
    }
}
