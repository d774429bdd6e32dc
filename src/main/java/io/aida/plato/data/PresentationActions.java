/*
 * Supplies presentation URLs to ScopedRepository for like, unlike, comment, the comments list and
 * the item itself. Each URL is built under the inherited category, and the like store is keyed by
 * attendee identity and path.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.repository.UserPresentationLikeRepository;

public class PresentationActions extends ScopedRepository
{
    public PresentationActions(Context context, Level level, String path) {
        super(context, level, path, new UserPresentationLikeRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    protected String likeEndpoint(String entityId)
    {
        // Entity id "7" gives presentations/7/like; the other four endpoints vary only the suffix.
        return level.getJsonUrl(category, String.format("presentations/%s/like", entityId));
    }

    @Override
    protected String unlikeEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("presentations/%s/unlike", entityId));
    }

    @Override
    protected String commentEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("presentations/%s/comment", entityId));
    }

    @Override
    protected String commentsEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("presentations/%s/comments", entityId));
    }

    @Override
    protected String itemEndpoint(String entityId)
    {
        return level.getJsonUrl(category, String.format("presentations/%s", entityId));
    }
}
