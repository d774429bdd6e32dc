/*
 * Points the record fetcher for session ratings at sessions/<entityId>/ratings, stored locally per
 * attendee identity and entity id.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.SessionRating;
import io.aida.plato.repository.UserSessionRatingCache;

public class SessionRatingRepository extends RecordFetcher<SessionRating>
{
    public SessionRatingRepository(Context context, String entityId, Level level) {
        super(context, entityId, level, new UserSessionRatingCache(context, level, PrefsHelper.getAttendeeIdentity(context), entityId));
    }

    @Override
    public String buildUrl(String entityId)
    {
        // Entity id "9" becomes "/sessions/9/ratings" before getJsonUrl resolves it under path.
        return level.getJsonUrl(path, String.format("/sessions/%s/ratings", entityId));
    }
}
