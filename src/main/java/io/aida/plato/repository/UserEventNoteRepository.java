/*
 * Keeps a user's event notes for a feature in a per-organisation table named from
 * "user_event_notes", stored as one JSON array and read back as a SessionNoteList through
 * fromJson.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SessionNoteList;
import io.aida.plato.repository.base.JsonListRepository;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

public class UserEventNoteRepository extends JsonListRepository {

    public UserEventNoteRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_event_notes");
    }

    /**
     * A null value gives an empty SessionNoteList, so callers always get a list rather than null.
     */
    public SessionNoteList fromJson(String json) {
        return json == null ? new SessionNoteList() : new SessionNoteList(JsonUtils.parseArray(json));
    }

    /**
     * Returning the SessionNoteList as an ArrayList compiles because SessionNoteList is an
     * ArrayList subtype; the null case still gives an empty list.
     */
    @Override
    public ArrayList parseEntity(String json) {
        return fromJson(json);
    }
}
