/*
 * Builds an agenda session from one JSON object, keeping the raw text through JsonModel and
 * reading each field once in the constructor, so every getter just returns a final field. As a
 * TimelineEntry it places itself by its start time: getTime, getStartTime and the derived day all
 * come from start_time, while location and category serve as the entry's topic and owner. Location
 * and category stay null when their objects are absent, while tracks and speakers are always built
 * as lists.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

/**
 * An agenda session: its time, location, tracks and speakers. Earlier start times sort first.
 */
public class ContentItem extends JsonModel implements TimelineEntry {
    private final String id;
    private final String itemId;
    private final String featureId;
    private final String title;
    private final String description;
    private final String trackColor;
    private final Date startTime;
    private final Date endTime;
    private final Location location;
    private final Category category;
    private final LabelList tracks;
    private final UserList speakers;

    public ContentItem(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        // item_id is optional and falls back to the session's own id.
        itemId = JsonUtils.getStringOr(json, "item_id", id);
        featureId = JsonUtils.getString(json, "feature_id");
        title = JsonUtils.getString(json, "title");
        description = JsonUtils.getString(json, "description");
        trackColor = JsonUtils.getString(json, "track_color");
        startTime = DateUtils.parse(JsonUtils.getString(json, "start_time"));
        endTime = DateUtils.parse(JsonUtils.getString(json, "end_time"));
        // Location and category are built only when their objects are present, so callers of
        // getLocation, getTopic and getOwner must handle null.
        JSONObject locationJson = JsonUtils.getObjectOr(json, "location", null);
        location = locationJson == null ? null : new Location(locationJson);
        JSONObject categoryJson = JsonUtils.getObjectOr(json, "category", null);
        category = categoryJson == null ? null : new Category(categoryJson);
        tracks = new LabelList(JsonUtils.getArray(json, "tracks"));
        speakers = new UserList(JsonUtils.getArray(json, "speakers"));
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getFeatureId() {
        return featureId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The colour of the session's track, or null to use the theme colour.
     */
    public String getTrackColor() {
        return trackColor;
    }

    public Location getLocation() {
        return location;
    }

    public UserList getSpeakers() {
        return speakers;
    }

    /**
     * The first speaker, or null when there is none.
     */
    public User getSpeaker() {
        return speakers.isEmpty() ? null : speakers.get(0);
    }

    @Override
    public Date getTime() {
        return startTime;
    }

    @Override
    public Date getDay() {
        // Gives midnight of the start day in the default time zone. The deprecated Date(year,
        // month, day) constructor takes the same year-minus-1900 and zero-based month that getYear
        // and getMonth return, so a 14:30 start becomes 00:00 on that day.
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    @Override
    public Location getTopic() {
        return location;
    }

    @Override
    public Identifiable getOwner() {
        return category;
    }

    @Override
    public LabelList getLabels() {
        return tracks;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException for anything that is not a TimelineEntry. Comparing with
        // getTime lets sessions sort among other timeline entries.
        return startTime.compareTo(((TimelineEntry) other).getTime());
    }
}
