/*
 * Fetches RSVP records for a session through RecordFetcher, cached per attendee identity and
 * feature path in UserSessionRsvpCache; e.g. session id 42 maps to the feature's
 * "/sessions/42/rsvps" JSON URL.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.Rsvp;
import io.aida.plato.repository.UserSessionRsvpCache;

public class SessionRsvpService extends RecordFetcher<Rsvp> {
    public SessionRsvpService(Context context, String path, Level level) {
        super(context, path, level, new UserSessionRsvpCache(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String sessionId) {
        return level.getJsonUrl(path, String.format("/sessions/%s/rsvps",sessionId));
    }
}
