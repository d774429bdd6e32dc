/*
 * Keeps a user's notification likes in a per-organisation table named from
 * "user_notification_likes" and parses each stored JSON object into a LikeRecord, using the
 * dirty-entity base class.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.repository.base.DirtyEntityRepository;
import io.aida.plato.util.JsonUtils;

public class UserNotificationLikeRepository extends DirtyEntityRepository {

    public UserNotificationLikeRepository(Context context, Level level, String userId) {
        super(context, level, userId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_notification_likes");
    }

    /**
     * A null value gives null rather than an empty LikeRecord, so callers need a null check.
     */
    public LikeRecord fromJson(String json) {
        return json == null ? null : new LikeRecord(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
