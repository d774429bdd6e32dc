/*
 * Reads a timeline item from server JSON once, in the constructor, into final fields, and keeps
 * the raw JSON through JsonModel. The same values serve both the Commentable and FeedItem views.
 * Missing text gives "", a missing type gives "Post", and missing like or comment counts give 0.
 * Sorting puts the newest items first, and identity rests only on the server id.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonUtils;

/**
 * A timeline post (or other activity item) with its author, likes and comments; two posts are the
 * same when their ids match.
 */
public class TimelinePostLike extends JsonModel implements Commentable, FeedItem {
    private final String id;
    private final String type;
    private final String text;
    private final String imageUrl;
    private final String localId;
    private final User user;
    private final Date time;
    private final int likesCount;
    private final int commentsCount;

    public TimelinePostLike(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        // Items sent without a type count as plain posts.
        type = JsonUtils.getStringOr(json, "type", "Post");
        text = JsonUtils.getStringOr(json, "text", "");
        imageUrl = JsonUtils.getString(json, "image_url");
        localId = JsonUtils.getString(json, "identity");
        // A missing "user" object still yields a User, built from empty JSON, so getUserName
        // returns "" rather than failing on null.
        user = new User(JsonUtils.getObjectOr(json, "user", new JSONObject()));
        time = JsonUtils.getDate(json, "time");
        // Counts sit in nested objects, e.g. {"likes":{"count":3}} gives 3; a missing object or a
        // missing "count" gives 0.
        likesCount = JsonUtils.getIntegerOr(JsonUtils.getObjectOr(json, "likes", new JSONObject()), "count", 0);
        commentsCount = JsonUtils.getIntegerOr(JsonUtils.getObjectOr(json, "comments", new JSONObject()), "count", 0);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The id the device gave the post's image before upload (sent as "identity").
     */
    public String getLocalId() {
        return localId;
    }

    public User getUser() {
        return user;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public String getPlainText() {
        return text;
    }

    @Override
    public String getUserName() {
        return user.getName();
    }

    @Override
    public int getPlaceholderRes() {
        return R.drawable.profile_default;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    @Override
    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * Newer items sort first.
     */
    @Override
    public int compareTo(Object other) {
        // The other item's time is compared to this one, the reverse of natural order, so a later
        // item sorts first. The other object must be a Commentable.
        return ((Commentable) other).getTime().compareTo(time);
    }

    @Override
    public boolean equals(Object other) {
        // Only the server id is compared, so the same post read twice is equal even if its likes
        // changed; an item whose id is null is equal to no item.
        return other instanceof TimelinePostLike && id != null && id.equals(((TimelinePostLike) other).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: items with the same id hash alike, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
