/*
 * Points the record fetcher for poll answers at polls/<entityId>/poll_answers, with a local store
 * keyed by the attendee identity and the entity id.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.UserPollAnswer;
import io.aida.plato.repository.UserPollAnswerRepository;

public class PollAnswerRepository extends RecordFetcher<UserPollAnswer>
{
    public PollAnswerRepository(Context context, String entityId, Level level) {
        super(context, entityId, level, new UserPollAnswerRepository(context, level, PrefsHelper.getAttendeeIdentity(context), entityId));
    }

    @Override
    public String buildUrl(String entityId)
    {
        // For entityId "42" this passes "/polls/42/poll_answers", with its leading slash, to
        // getJsonUrl under path.
        return level.getJsonUrl(path, String.format("/polls/%s/poll_answers", entityId));
    }
}
