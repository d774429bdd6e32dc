/*
 * Turns a user's item record into a timeline entry: UserItem reads the shared fields, and this
 * constructor adds the feature, title, times and optional location. Ordering and the day come from
 * start_time exactly as for agenda sessions, but the entry has no owner and no labels.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

/**
 * A user's entry for an item of some feature (e.g. a scheduled presentation), placed in time by
 * its start.
 */
public class GenericItem extends UserItem implements TimelineEntry {
    private final String featureId;
    private final String title;
    private final Date startTime;
    private final Date endTime;
    private final Location location;

    public GenericItem(JSONObject json) {
        super(json);
        featureId = JsonUtils.getString(json, "feature_id");
        title = JsonUtils.getString(json, "title");
        startTime = DateUtils.parse(JsonUtils.getString(json, "start_time"));
        endTime = DateUtils.parse(JsonUtils.getString(json, "end_time"));
        JSONObject locationJson = JsonUtils.getObjectOr(json, "location", null);
        location = locationJson == null ? null : new Location(locationJson);
    }

    public String getFeatureId() {
        return featureId;
    }

    public Date getStartDate() {
        return startTime;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getTime() {
        return startTime;
    }

    @Override
    public Date getDay() {
        // Gives local midnight of the start day; for example, a start at 09:15 gives 00:00 on the
        // same date, so entries group by calendar day.
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    @Override
    public Location getTopic() {
        return location;
    }

    @Override
    public Identifiable getOwner() {
        // Generic items carry no category, and getLabels hands out a fresh empty list on every
        // call.
        return null;
    }

    @Override
    public LabelList getLabels() {
        return new LabelList();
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
        // Casts the other entry to TimelineEntry, so mixed timelines of items and sessions sort
        // together by time.
        return startTime.compareTo(((TimelineEntry) other).getTime());
    }
}
