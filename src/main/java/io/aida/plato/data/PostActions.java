/*
 * Supplies post URLs to ScopedRepository for like, unlike, comment, the comments list and the post
 * itself. Each URL is built under the inherited category, and the like store is keyed by attendee
 * identity and path.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.repository.UserPostLikeRepository;

public class PostActions extends ScopedRepository
{
    public PostActions(Context context, Level level, String path) {
        super(context, level, path, new UserPostLikeRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    protected String likeEndpoint(String entityId)
    {
        // Entity id "7" gives posts/7/like; the other endpoints differ only in the suffix after
        // the id.
        return level.getJsonUrl(category, String.format("posts/%s/like", entityId));
    }

    @Override
    protected String unlikeEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("posts/%s/unlike", entityId));
    }

    @Override
    protected String commentEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("posts/%s/comment", entityId));
    }

    @Override
    protected String commentsEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("posts/%s/comments", entityId));
    }

    @Override
    protected String itemEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("posts/%s", entityId));
    }
}
