/*
 * Caches one user's RSVP for one session item in a table whose name Level derives from
 * "user_session_rsvps", through UserItemRepository, parsed from a JSON object.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Rsvp;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSessionRsvpCache extends UserItemRepository {

    public UserSessionRsvpCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        return level.tableName("user_session_rsvps");
    }

    /**
     * Null content returns null rather than an empty Rsvp, so callers must handle it.
     */
    public Rsvp parseEntity(String jsonContent) {
        return jsonContent == null ? null : new Rsvp(JsonUtils.parseObject(jsonContent));
    }
}
