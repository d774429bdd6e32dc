/*
 * Parses a blog post from JSON into final fields and serves them to feed code. getId,
 * getLikesCount and getCommentsCount fill the FeedItem contract, and the other getters serve the
 * post's own screens. Title and content default to empty strings and both counts to 0.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A blog post; likes and comments go to its id.
 */
public class BlogPost extends JsonModel implements FeedItem {
    private final String id;
    private final String title;
    private final String content;
    private final CoverImages cover;
    private final User author;
    private final Date createdAt;
    private final int likesCount;
    private final int commentsCount;
    private final Location location;

    public BlogPost(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getStringOr(json, "title", "");
        content = JsonUtils.getStringOr(json, "content", "");
        // The cover is always parsed into a CoverImages, even from an absent array, so hasCover
        // and getCover can be called without a null check.
        cover = new CoverImages(JsonUtils.getArray(json, "cover"));
        // Author and location stay null when absent.
        JSONObject authorJson = JsonUtils.getObjectOr(json, "author", null);
        author = authorJson == null ? null : new User(authorJson);
        createdAt = JsonUtils.getDate(json, "created_at");
        // Counts are fixed at parse time; nothing here changes them after a like or comment, so
        // fresh totals need a new BlogPost.
        likesCount = JsonUtils.getIntegerOr(json, "likes_count", 0);
        commentsCount = JsonUtils.getIntegerOr(json, "comments_count", 0);
        JSONObject locationJson = JsonUtils.getObjectOr(json, "location", null);
        location = locationJson == null ? null : new Location(locationJson);
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean hasCover() {
        return !cover.isEmpty();
    }

    public CoverImages getCover() {
        return cover;
    }

    public User getAuthor() {
        return author;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    @Override
    public int getCommentsCount() {
        return commentsCount;
    }

    public Location getLocation() {
        return location;
    }
}
