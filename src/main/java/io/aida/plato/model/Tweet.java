/*
 * Reads one social-feed post from server JSON into final fields once, and keeps the raw JSON
 * through JsonModel. The post's id serves both as its Identifiable id and as its post id. Social
 * and tag ids say which feed and tag it came from. Missing text or user name read as "", and the
 * time comes from "created_at".
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A post of the social feed, found under its feed (social_id) and tag (tag_id).
 */
public class Tweet extends JsonModel implements Identifiable {
    private final String postId;
    private final String socialId;
    private final String tagId;
    private final String text;
    private final String userName;
    private final String imageUrl;
    private final Date time;

    public Tweet(JSONObject json) {
        super(json.toString());
        // getId and getPostId both return this value from "id".
        postId = JsonUtils.getString(json, "id");
        socialId = JsonUtils.getString(json, "social_id");
        tagId = JsonUtils.getString(json, "tag_id");
        // Empty defaults let views show the text and the name without checking for null; the image
        // URL has no default.
        text = JsonUtils.getStringOr(json, "text", "");
        userName = JsonUtils.getStringOr(json, "user_name", "");
        imageUrl = JsonUtils.getString(json, "image_url");
        // The time is read from "created_at", not "time" as timeline posts use.
        time = JsonUtils.getDate(json, "created_at");
    }

    @Override
    public String getId() {
        return postId;
    }

    public String getPostId() {
        return postId;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getText() {
        return text;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Date getTime() {
        return time;
    }
}
