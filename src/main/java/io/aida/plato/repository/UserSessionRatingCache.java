/*
 * Caches one user's rating for one session item in a table whose name Level derives from
 * "user_session_ratings", through UserItemRepository, parsed from a JSON object.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SessionRating;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSessionRatingCache extends UserItemRepository {

    public UserSessionRatingCache(Context context, Level level, String userId, String itemId) {
        super(context, level, userId, itemId);
    }

    @Override
    protected String tableName() {
        return level.tableName("user_session_ratings");
    }

    /**
     * Null content returns null rather than an empty rating, so callers must handle a missing
     * rating.
     */
    public SessionRating parseEntity(String jsonContent) {
        return jsonContent == null ? null : new SessionRating(JsonUtils.parseObject(jsonContent));
    }
}
