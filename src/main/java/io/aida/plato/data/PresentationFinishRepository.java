/*
 * Points the record fetcher for presentation completions at presentations/<entityId>/finish,
 * storing them locally per attendee identity and entity id.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.UserPresentationCompletion;
import io.aida.plato.repository.UserPresentationCompletionRepository;

public class PresentationFinishRepository extends RecordFetcher<UserPresentationCompletion>
{
    public PresentationFinishRepository(Context context, String entityId, Level level) {
        super(context, entityId, level, new UserPresentationCompletionRepository(context, level, PrefsHelper.getAttendeeIdentity(context), entityId));
    }

    @Override
    public String buildUrl(String entityId)
    {
        // Entity id "42" becomes "/presentations/42/finish" before getJsonUrl resolves it under
        // path.
        return level.getJsonUrl(path, String.format("/presentations/%s/finish", entityId));
    }
}
