package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One item of a feature's content list (an info page, lesson, presentation, web view, sponsor
 * category, spin wheel, session question), ordered by position.
 */
public class FeatureEntry extends OrderedModel<FeatureEntry> implements Identifiable, FeedItem {
    private final String id;
    private final String title;
    private final String description;
    private final String url;
    private final CoverImages cover;
    private final int likesCount;
    private final int commentsCount;

    public FeatureEntry(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        // Title and description fall back to empty text, while id and url have no default.
        title = JsonUtils.getStringOr(json, "title", "");
        description = JsonUtils.getStringOr(json, "description", "");
        url = JsonUtils.getString(json, "url");
        cover = new CoverImages(JsonUtils.getArray(json, "cover"));
        // A presentation counts its likes and comments as likes.count and comments.count.
        likesCount = JsonUtils.getIntegerOr(JsonUtils.getObjectOr(json, "likes", new JSONObject()), "count", 0);
        commentsCount = JsonUtils.getIntegerOr(JsonUtils.getObjectOr(json, "comments", new JSONObject()), "count", 0);
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public CoverImages getCover() {
        return cover;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    @Override
    public int getCommentsCount() {
        return commentsCount;
    }
}
