/*
 * Session is an agenda entry parsed from JSON and exposed through TimelineEntry. Its start time
 * drives both time and ordering, its location serves as the topic and its category as the owner.
 * DateUtils parses the start and end times from text; location and category are null when their
 * objects are absent. RSVP data comes from the nested "event_rsvps" object, whose total and user
 * list are read separately. featureId is the only mutable field and stays null until setFeatureId
 * is called.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Session extends JsonModel implements TimelineEntry {
    private final String title;
    private final String description;
    private final String identity;
    private final Date startTime;
    private final Date endTime;
    private final UserList speakers;
    private final UserList rsvps;
    private final Location location;
    private final CoverImages cover;
    private final Category category;
    /**
     * Read from the "total" key of "event_rsvps" with a default of 0; it is not derived from the
     * length of the rsvps list.
     */
    private final int totalRsvps;

    private String featureId;

    @Override
    public int compareTo(final Object that) {
        return compareStartTime((TimelineEntry)that);
    }

    @Override
    public Identifiable getOwner() {
        return getCategory();
    }

    public Session(final JSONObject json) {
        super(json.toString());

        title = JsonUtils.getString(json, "title");
        description = JsonUtils.getString(json, "description");
        identity = JsonUtils.getString(json, "identity");

        startTime = DateUtils.parse(JsonUtils.getString(json, "start_time"));
        endTime = DateUtils.parse(JsonUtils.getString(json, "end_time"));
        speakers = new UserList(JsonUtils.getArray(json, "speakers"));
        // The lookup runs twice, once for the null test and once to build the Location. A missing
        // object gives null rather than an empty Location.
        location = JsonUtils.getObjectOr(json, "location", null) == null ? null :
                new Location(JsonUtils.getObjectOr(json, "location", null));
        category = JsonUtils.getObjectOr(json, "category", null) != null ?
                    new Category(JsonUtils.getObjectOr(json, "category", null)) : null;
        cover = new CoverImages(JsonUtils.getArray(json, "cover"));

        final JSONObject eventRsvps = JsonUtils.getObjectOr(json, "event_rsvps", new JSONObject());
        totalRsvps = JsonUtils.getIntegerOr(eventRsvps, "total", 0);
        final JSONArray rsvps = JsonUtils.getArray(eventRsvps, "rsvps");
        this.rsvps = new UserList();
        for (int i = 0; i < rsvps.length(); i++){
            // Each RSVP entry contributes the User in its "user" object; an entry without one
            // yields a User built from an empty JSON object.
            this.rsvps.add(new User(JsonUtils.getObjectOr(JsonUtils.getObjectAt(rsvps, i), "user", new JSONObject())));
        }
    }

    public UserList getRsvps() {
        return rsvps;
    }

    public int getTotalRsvps() {
        return totalRsvps;
    }

    public CoverImages getCover() {
        return cover;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public LabelList getLabels() {
        // Sessions carry no labels, and each call returns a new empty list.
        return new LabelList();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Location getTopic() {
        return location;
    }

    public UserList getSpeakers() {
        return speakers;
    }

    @Override
    public Date getTime() {
        return startTime;
    }

    @Override
    public Date getDay() {
        // The deprecated Date constructor keeps only year, month and day, giving local midnight: a
        // start of 14:30 becomes 00:00 of the same day.
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    public String getIdentity() {
        return identity;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int compareStartTime(final TimelineEntry entry) {
        return getTime().compareTo(entry.getTime());
    }

    public void setFeatureId(final String featureId) {
        this.featureId = featureId;
    }

    public String getFeatureId() {
        return featureId;
    }

}
