/*
 * Syncs an attendee's notes for one entity as a SessionNoteList, backed by a local cache keyed by
 * attendee identity and entity id.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.ListSyncer;
import io.aida.plato.model.SessionNote;
import io.aida.plato.model.SessionNoteList;
import io.aida.plato.repository.UserSessionNoteCache;

public class SessionNoteRepository extends ListSyncer<SessionNote, SessionNoteList>
{
    public SessionNoteRepository(Context context, String entityId, Level level)
    {
        super(context, entityId, level, new UserSessionNoteCache(context, level, PrefsHelper.getAttendeeIdentity(context), entityId), false);
    }

    @Override
    public String buildUrl(String entityId)
    {
        // The entity id is ignored, and every call returns the empty string.
        return "";
    }
}
