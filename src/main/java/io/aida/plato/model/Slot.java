package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

/**
 * A time a user offers for meetings; booked once someone has it.
 */
public class Slot extends JsonModel {
    /**
     * All fields are read once in the constructor and never change, so a slot is not marked booked
     * in place; a new slot must be built from fresh JSON.
     */
    private final String id;
    private final String title;
    private final boolean booked;
    private final Date startTime;

    public Slot(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getString(json, "title");
        // A slot without "is_booked" counts as free.
        booked = JsonUtils.getBooleanOr(json, "is_booked", false);
        startTime = DateUtils.parse(JsonUtils.getString(json, "start_time"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBooked() {
        return booked;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Whether the slot starts on the same calendar day as the date, in the default time zone; a
     * slot without a start is on no day.
     */
    public boolean isOn(Date date) {
        // getYear, getMonth and getDate read the default time zone, so 09:00 and 23:30 on one
        // local day match. The date must not be null whenever the slot has a start.
        return startTime != null && startTime.getYear() == date.getYear() && startTime.getMonth() == date.getMonth()
                && startTime.getDate() == date.getDate();
    }
}
