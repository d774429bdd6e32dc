/*
 * Shared logic for liking, unliking, commenting on and reading the comments of items, where
 * subclasses supply only the URL for each action. It extends RecordSyncer over LikeRecord, and
 * buildUrl points the syncer at the like endpoint. Each request method takes the session user from
 * the inherited userService and sends the request through RequestBuilder. A failure reports
 * (false, null); a success reports the response. Like, unlike and comment fail early when there is
 * no session user, but the two read methods do not check for one.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.RecordSyncer;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.DirtyEntityRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;
import io.aida.plato.util.StringUtils;

public abstract class SocialActionRepository extends RecordSyncer<LikeRecord> {

    public SocialActionRepository(Context context, Level level, DirtyEntityRepository<LikeRecord> store) {
        super(context, level, store);
    }

    /**
     * Each endpoint builder receives the item id and returns the full URL for that action.
     */
    protected abstract String likeEndpoint(String itemId);

    protected abstract String unlikeEndpoint(String itemId);

    protected abstract String commentEndpoint(String itemId);

    protected abstract String commentsEndpoint(String itemId);

    /**
     * Optional hook, unlike the four abstract builders above; only fetchItemDetails uses it.
     */
    protected String itemEndpoint(String feedItemId) {
        throw new IllegalArgumentException();
    }

    /**
     * For syncing, a record's URL is the like endpoint for its item id.
     */
    @Override
    public String buildUrl(String item) {
        return likeEndpoint(item);
    }

    /**
     * Sends the user id as a multipart parameter to the like URL and returns the raw response body
     * as the result.
     */
    public void likeItem(final FeedItem item, final Callback<String> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = likeEndpoint(item.getItemId());

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .setMultipartParameter("user", sessionUser.getId())
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        callback.onResult(true, body);
                    }
                });
    }

    /**
     * Mirrors likeItem against the unlike URL, and also calls refresh on the session user before
     * building the request.
     */
    public void unlikeItem(final FeedItem item, final Callback<String> callback) {
        User sessionUser = userService.getCurrentUser();
        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        sessionUser.refresh();
        final String url = unlikeEndpoint(item.getItemId());

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .setMultipartParameter("user", sessionUser.getId())
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        callback.onResult(true, body);
                    }
                });
    }

    /**
     * Posts the comment text together with the user id; empty comment text is rejected through the
     * callback before any request is made.
     */
    public void postComment(String itemId, String comment, final Callback<String> callback) {
        User sessionUser = userService.getCurrentUser();
        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        if (StringUtils.isEmpty(comment)) {
            callback.onResult(false, null);
            return;
        }

        sessionUser.refresh();
        final String url = commentEndpoint(itemId);

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .setMultipartParameter("user", sessionUser.getId())
                .setMultipartParameter("text", comment)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        callback.onResult(true, body);
                    }
                });
    }

    /**
     * There is no session-user check here: whatever getCurrentUser returns, null included, goes to
     * RequestBuilder.create.
     */
    public void fetchComments(String itemId, final Callback<CommentList> callback) {
        User sessionUser = userService.getCurrentUser();
        String url = commentsEndpoint(itemId);

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The body must be a JSON array, which becomes a CommentList.
                        callback.onResult(true, new CommentList(JsonUtils.parseArray(body)));
                    }
                });
    }

    /**
     * Returns the item's details as raw response text, without parsing it.
     */
    public void fetchItemDetails(String itemId, final Callback<String> callback) {
        User sessionUser = userService.getCurrentUser();
        // The base itemEndpoint throws, so only subclasses that override it reach the request.
        String url = itemEndpoint(itemId);

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        callback.onResult(true, body);
                    }
                });
    }
}
