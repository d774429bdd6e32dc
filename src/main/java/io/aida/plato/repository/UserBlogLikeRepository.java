/*
 * Keeps a user's blog likes for a feature in a per-organisation table named from "user_blog_likes"
 * and parses each stored JSON object into a LikeRecord.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserBlogLikeRepository extends UserItemRepository {

    public UserBlogLikeRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_blog_likes");
    }

    /**
     * A null value gives null, not an empty LikeRecord, so callers must check the result.
     */
    public LikeRecord fromJson(String json) {
        return json == null ? null : new LikeRecord(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
