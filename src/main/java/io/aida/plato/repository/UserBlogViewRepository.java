/*
 * Keeps a user's blog views for a feature in a per-organisation table named from "user_blog_views"
 * and parses each stored JSON object into a UserItem.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Entity;
import io.aida.plato.model.UserItem;
import io.aida.plato.repository.base.UserItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserBlogViewRepository extends UserItemRepository {

    public UserBlogViewRepository(Context context, Level level, String userId, String featureId) {
        super(context, level, userId, featureId);
    }

    @Override
    protected String tableName() {
        return level.toOrganisationKey("user_blog_views");
    }

    /**
     * A null value yields null rather than an empty UserItem, so callers need a null check.
     */
    public UserItem fromJson(String json) {
        return json == null ? null : new UserItem(JsonUtils.parseObject(json));
    }

    @Override
    public Entity parseEntity(String json) {
        return fromJson(json);
    }
}
