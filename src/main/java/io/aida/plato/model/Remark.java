/*
 * Parses a remark with its text, defaulting to "", the author's user id and a time. It orders
 * remarks oldest first, the reverse of Comment, and RemarkList sorts by that ordering.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Remark extends JsonModel implements Comparable {
    private final String text;
    private final String id;
    private final String userId;
    private final Date time;

    public Remark(JSONObject object) {
        super(object.toString());
        text = JsonUtils.getStringOr(object, "text", "");
        id = JsonUtils.getString(object, "id");
        userId = JsonUtils.getString(object, "user_id");
        time = JsonUtils.getDate(object, "time");
    }

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns -1 when this remark is earlier. For times of 09:00 and 10:00, the 09:00 remark gets
     * -1 and sorts first.
     */
    public int compareByTime(Remark other) {
        return time.equals(other.time)
                ? 0
                : time.before(other.time) ? -1 : 1;
    }

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for anything that is not a Remark.
        Remark other = (Remark) another;
        return compareByTime(other);
    }
}
