/*
 * Creates, edits and deletes timeline posts under a feature path, on top of ContentFetcher's
 * listing with the endpoint "posts". Each action needs a current user from userService; without
 * one it calls back false with null and sends nothing. A successful delete also records the
 * removed post id in a DeletedPostCache for the same path and level, so that list grows with each
 * delete.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Post;
import io.aida.plato.model.StringList;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.model.User;
import io.aida.plato.repository.DeletedPostCache;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;
import io.aida.plato.util.StringUtils;

import java.io.File;

public class PostRepository extends ContentFetcher<Post>
{

    public PostRepository(Context context, String path, Level level)
    {
        super(context, path, level, new io.aida.plato.repository.PostRepository(context, path, level));
    }

    @Override
    protected String getEndpoint()
    {
        return "posts";
    }

    /**
     * Needs non-blank text or an existing image file; a path to a missing file counts as no image.
     * Text is trimmed, and blank text is sent as "". The image is always labelled image/png, and
     * identity is added only when non-null. Success reports null rather than the created post.
     */
    public void createPost(String text, File image, boolean postToFacebook, String identity,
                           final Callback<TimelinePostLike> callback)
    {
        User user = userService.getCurrentUser();
        final boolean isTextEmpty = text == null || text.trim().isEmpty();
        final boolean isImageEmpty = image == null || !image.exists();
        // Text "   " with a null image fails here with no request. Text " hi" with a null image is
        // sent as text "hi".
        if (user == null || (isImageEmpty && isTextEmpty))
        {
            callback.onResult(false, null);
        } else
        {
            com.koushikdutta.ion.builder.Builders.Any.M request = RequestBuilder.create(context.getApplicationContext(), user)
                    .newRequest(level.getJsonUrl(path, "posts"))
                    .setMultipartParameter("post_to_fb", String.valueOf(postToFacebook))
                    .setMultipartParameter("text", isTextEmpty ? "" : text.trim());
            if(identity != null) {
                request.setMultipartParameter("identity", identity);
            }
            if(!isImageEmpty) {
                request.setMultipartFile("image", "image/png", image);
            }
            request
                    .asString()
                    .withResponse()
                    .setCallback(new ResponseCallback()
                    {
                        @Override
                        protected void onFailure()
                        {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String response)
                        {
                            callback.onResult(true, null);
                        }
                    });
        }
    }

    /**
     * Sends a PUT to posts/<id> under path. On success it replies with a TimelinePostLike parsed
     * from the response object.
     */
    public void updatePost(final String text, final TimelinePostLike post, final Callback<TimelinePostLike> callback)
    {
        User user = userService.getCurrentUser();
        final boolean isTextEmpty = text == null || text.trim().isEmpty();
        // Sending is allowed when either the new text or the existing post text is non-blank; null
        // text is sent as empty text.
        if (user == null || (StringUtils.isBlank(post.getText()) && isTextEmpty))
        {
            callback.onResult(false, null);
        } else
        {
            RequestBuilder.create(context.getApplicationContext(), user)
                    .putRequest(level.getJsonUrl(path, "posts/" + post.getId()))
                    .setMultipartParameter("text", isTextEmpty ? "" : text.trim())
                    .asString()
                    .withResponse()
                    .setCallback(new ResponseCallback()
                    {
                        @Override
                        protected void onFailure()
                        {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String response)
                        {
                            callback.onResult(true, new TimelinePostLike(JsonUtils.parseObject(response)));
                        }
                    });
        }
    }

    /**
     * Sends a delete for posts/<id> under path. Only after the server accepts does the id go into
     * the deleted-post list, which is loaded, appended to and saved back as JSON array text.
     */
    public void deletePost(final TimelinePostLike post, final Callback<TimelinePostLike> callback) {
        User user = userService.getCurrentUser();
        if(user == null) {
            callback.onResult(false, null);
        }
        else {
            RequestBuilder.create(context.getApplicationContext(), user)
                    .deleteRequest(level.getJsonUrl(path, "posts/" + post.getId()))
                    .asString()
                    .withResponse()
                    .setCallback(new ResponseCallback()
                    {
                        @Override
                        protected void onFailure()
                        {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String response)
                        {
                            DeletedPostCache deletedCache = new DeletedPostCache(context, path, level);
                            StringList cachedPosts = (StringList) deletedCache.loadValue();
                            cachedPosts.add(post.getId());
                            deletedCache.saveValue(cachedPosts.toJsonArray().toString());
                            callback.onResult(true, null);
                        }
                    });
        }
    }
}
