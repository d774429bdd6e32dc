/*
 * Reads a meeting request from JSON into fixed fields and presents it as a timeline entry placed
 * at its start time. The title falls back to the embedded user's name, and the status code decides
 * whether the request is accepted or cancelled. Timeline parts the request lacks come back empty:
 * no topic, no owner and an empty label list.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

/**
 * A request to meet a user in one of their slots. Status 0 is pending, 1 accepted, 2 cancelled.
 */
public class MeetingRequest extends Entity implements TimelineEntry {
    private final String id;
    private final long rowId;
    private final String slotId;
    private final String userId;
    private final User user;
    private final int status;
    private final String title;
    private final Date startTime;
    private final Date endTime;

    public MeetingRequest(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        // A value of -1 means the request was not loaded from a stored row, which getRowId reports
        // as is.
        rowId = JsonUtils.getLongOr(json, "database_id", -1);
        slotId = JsonUtils.getString(json, "slot_id");
        userId = JsonUtils.getString(json, "user_id");
        // A missing user object becomes an empty one, so user is never null here.
        user = new User(JsonUtils.getObjectOr(json, "user", new JSONObject()));
        // A missing status reads as 0, so the request is neither accepted nor cancelled.
        status = JsonUtils.getIntegerOr(json, "status", 0);
        // User must be set first, because its name is the default title.
        title = JsonUtils.getStringOr(json, "title", user.getName());
        startTime = DateUtils.parse(JsonUtils.getString(json, "start_time"));
        endTime = DateUtils.parse(JsonUtils.getString(json, "end_time"));
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The id of the stored row this request was loaded from, or -1.
     */
    public long getRowId() {
        return rowId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * The id of the user whose slot this is.
     */
    public String getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public boolean isAccepted() {
        return status == 1;
    }

    public boolean isCancelled() {
        return status == 2;
    }

    public Date getDate() {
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
        // Drops the time of day: a 14:30 start gives 00:00 of the same day, in the default time
        // zone.
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    @Override
    public Location getTopic() {
        return null;
    }

    @Override
    public Identifiable getOwner() {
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
        // Earlier starts sort first; the other entry is compared by its getTime.
        return startTime.compareTo(((TimelineEntry) other).getTime());
    }
}
