/*
 * Reads and moderates the social feed of a feature path. Cached loading comes from ContentFetcher
 * under the "social" endpoint, and direct calls fetch the raw feed list or delete and publish
 * single Instagram posts and tweets. Each direct call needs a signed-in user; without one the
 * callback gets false and null and no request is sent. Delete and publish report only success or
 * failure, ignoring the response body, and none of these direct calls reads or writes the
 * SocialFeedRepository cache.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.model.Tweet;
import io.aida.plato.model.User;
import io.aida.plato.repository.SocialFeedRepository;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class SocialService extends ContentFetcher<SocialFeed> {
    public SocialService(Context context, String path, Level level) {
        super(context, path, level, new SocialFeedRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "social";
    }


    /**
     * Builds the published URL from path, endpoint, feed id, tag and version; admins and other
     * users are given the same URL.
     */
    @Override
    protected String buildUrlWithSuffix(String feedId, String socialTag){
        User user = userService.getCurrentUser();
        if(user != null && user.isAdmin()){
            return level.getPublishedUrl(path,getEndpoint(),feedId,socialTag,getVersion());
        }
        else{
            return level.getPublishedUrl(path,getEndpoint(),feedId,socialTag,getVersion());
        }
    }


    /**
     * Sends a DELETE for one Instagram post, e.g. social id s1, tag t2 and post p3 give
     * "social/s1/instagram_tags/t2/instagram_posts/p3" under the feature's JSON URL.
     */
    public void deleteInstagramPost(InstagramPost post,final Callback<Void> callback){
        User user = userService.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String resource = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s", getEndpoint(), post.getSocialId(), post.getTagId(), post.getPostId());
        String url = level.getJsonUrl(path, resource);
        RequestBuilder.create(context,user).deleteRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Same as deleteInstagramPost but for a tweet, under the twitter_tags and tweets segments.
     */
    public void deleteTweet(Tweet tweet,final Callback<Void> callback){
        User user = userService.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String resource = String.format("%s/%s/twitter_tags/%s/tweets/%s", getEndpoint(), tweet.getSocialId(), tweet.getTagId(), tweet.getPostId());
        String url = level.getJsonUrl(path, resource);
        RequestBuilder.create(context,user).deleteRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * POSTs to the post's resource with "/publish" appended; the caller learns only whether the
     * request succeeded.
     */
    public void publishInstagramPost(InstagramPost post,final Callback<Void> callback){
        User user = userService.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String resource = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s/publish", getEndpoint(), post.getSocialId(), post.getTagId(), post.getPostId());
        String url = level.getJsonUrl(path, resource);
        RequestBuilder.create(context,user).postRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Tweet counterpart of publishInstagramPost, using the twitter_tags/tweets resource.
     */
    public void publishTweet(Tweet tweet,final Callback<Void> callback){
        User user = userService.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String resource = String.format("%s/%s/twitter_tags/%s/tweets/%s/publish", getEndpoint(), tweet.getSocialId(), tweet.getTagId(), tweet.getPostId());
        String url = level.getJsonUrl(path, resource);
        RequestBuilder.create(context,user).postRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Fetches the whole feed list straight from the server without reading or writing the
     * repository, and parses the response array into a SocialFeed that is handed to the caller
     * only.
     */
    public void fetchSocialFeed(final Callback<SocialFeed> callback){
        final User user = userService.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String url = buildFeedUrl("", "");
        RequestBuilder.create(context.getApplicationContext(), user).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, new SocialFeed(JsonUtils.parseArray(response)));
            }
        });
    }

    /**
     * List-URL counterpart of buildUrlWithSuffix, built from the same path, endpoint and version.
     */
    private String buildFeedUrl(String feedId, String socialTag){
        return level.getListUrl(path,getEndpoint(),feedId,socialTag,getVersion());
    }
}
