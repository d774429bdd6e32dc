/*
 * Supplies the blog-specific URLs that ScopedRepository needs for liking, unliking and commenting,
 * each scoped by category through level.getJsonUrl. Likes are stored in a UserBlogLikeRepository
 * keyed by the attendee identity read at construction.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.repository.UserBlogLikeRepository;

public class BlogLikeService extends ScopedRepository {

    public BlogLikeService(Context context, Level level, String category){
        super(context, level, category, new UserBlogLikeRepository(context, level, PrefsHelper.getAttendeeIdentity(context), category));
    }

    @Override
    protected String likeEndpoint(String itemId) {
        // e.g. item 42 gives blogs/42/like, which getJsonUrl places under category.
        return level.getJsonUrl(category, String.format("blogs/%s/like", itemId));
    }

    @Override
    protected String unlikeEndpoint(String blogId) {
        return level.getJsonUrl(category, String.format("blogs/%s/unlike", blogId));
    }

    @Override
    protected String commentEndpoint(String blogId) {
        return level.getJsonUrl(category, String.format("blogs/%s/comment", blogId));
    }

    @Override
    protected String commentsEndpoint(String blogId) {
        return level.getJsonUrl(category, String.format("blogs/%s/comments", blogId));
    }

}
