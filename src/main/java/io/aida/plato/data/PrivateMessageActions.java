/*
 * Routes private-message comments through SocialActionRepository using level-wide default URLs
 * rather than a feature path. Liking and unliking are not offered: both of those endpoint methods
 * throw a RuntimeException.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.repository.UserPrivateMessagesLikeRepository;

public class PrivateMessageActions extends SocialActionRepository
{
    public PrivateMessageActions(Context context, Level level)
    {
        super(context, level, new UserPrivateMessagesLikeRepository(context, level, "", PrefsHelper.getAttendeeIdentity(context)));
    }

    @Override
    protected String likeEndpoint(String entityId)
    {
        // Any call that asks for a like or unlike URL for a private message gets this exception
        // instead of a URL.
        throw new RuntimeException("Not valid for private message");
    }

    @Override
    protected String unlikeEndpoint(String entityId)
    {
        throw new RuntimeException("Not valid for private message");
    }

    @Override
    protected String commentEndpoint(String entityId)
    {
        // Entity id "5" gives private_messages/5/comment on the level's default JSON URL.
        return level.getDefaultJsonUrl(String.format("private_messages/%s/comment", entityId));
    }

    @Override
    protected String commentsEndpoint(String entityId)
    {
        return level.getDefaultJsonUrl(String.format("private_messages/%s/comments", entityId));
    }

}
