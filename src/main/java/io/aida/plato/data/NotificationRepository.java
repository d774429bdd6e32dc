/*
 * Binds the shared like, unlike and comment requests of SocialActionRepository to notification
 * URLs. Likes are tracked in a UserNotificationLikeRepository for the current attendee identity.
 * For notification id "5" the four endpoints are notifications/5/like, notifications/5/unlike,
 * notifications/5/comment and notifications/5/comments, each on the level's default JSON base.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.repository.UserNotificationLikeRepository;

public class NotificationRepository extends SocialActionRepository {

    public NotificationRepository(Context context, Level level) {
        super(context, level, new UserNotificationLikeRepository(context, level, PrefsHelper.getAttendeeIdentity(context)));
    }

    @Override
    protected String likeEndpoint(String itemId) {
        return level.getDefaultJsonUrl(String.format("notifications/%s/like", itemId));
    }

    @Override
    protected String unlikeEndpoint(String itemId) {
        return level.getDefaultJsonUrl(String.format("notifications/%s/unlike", itemId));
    }

    @Override
    protected String commentEndpoint(String itemId) {
        return level.getDefaultJsonUrl(String.format("notifications/%s/comment", itemId));
    }

    @Override
    protected String commentsEndpoint(String itemId) {
        return level.getDefaultJsonUrl(String.format("notifications/%s/comments", itemId));
    }
}
