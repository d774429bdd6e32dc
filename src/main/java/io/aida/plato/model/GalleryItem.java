package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A photo or video of an album. As a stored record (a watched video) it carries item_id and
 * album_id instead of id.
 */
public class GalleryItem extends Entity {
    private final String id;
    private final String albumId;
    private final String title;
    private final String caption;
    private final String url;
    private final String videoId;
    private final String shareUrl;
    private final Date createdAt;

    public GalleryItem(JSONObject json) {
        super(json.toString());
        // id wins; a stored record has only item_id, which fills in for it.
        id = JsonUtils.getStringOr(json, "id", JsonUtils.getString(json, "item_id"));
        albumId = JsonUtils.getString(json, "album_id");
        title = JsonUtils.getStringOr(json, "title", "");
        caption = JsonUtils.getStringOr(json, "caption", "");
        url = JsonUtils.getString(json, "url");
        videoId = JsonUtils.getString(json, "video_id");
        // Videos are shared by their YouTube address unless the item names another.
        shareUrl = JsonUtils.getStringOr(json, "share_url",
                videoId != null ? "https://www.youtube.com/watch?v=" + videoId : url);
        createdAt = JsonUtils.getDate(json, "created_at");
    }

    @Override
    public String getItemId() {
        return id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
