package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * A user's meeting slots, with the day rules the booking calendar uses.
 */
public class Slots extends ArrayList<Slot> {
    public Slots() {
    }

    /**
     * One slot per array element, in array order.
     */
    public Slots(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Slot(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The slots starting on the date's day, in list order.
     */
    public Slots forDate(Date date) {
        // A new list holding the same slot objects; this list is not changed.
        Slots slots = new Slots();
        for (Slot slot : this) {
            if (slot.isOn(date)) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * True when there are slots and every one is booked.
     */
    public boolean isFullyBooked() {
        for (Slot slot : this) {
            if (!slot.isBooked()) {
                return false;
            }
        }
        // With no slots the loop returns nothing, and an empty list gives false, so a day without
        // slots is not fully booked.
        return !isEmpty();
    }

    public boolean hasSlotsOn(Date date) {
        return !forDate(date).isEmpty();
    }

    public boolean hasFreeSlotsOn(Date date) {
        Slots slots = forDate(date);
        // Without the isEmpty check a day with no slots would count as free, since isFullyBooked
        // is false for an empty list.
        return !slots.isEmpty() && !slots.isFullyBooked();
    }

    /**
     * The distinct days that have slots, as midnight dates, earliest first.
     */
    public ArrayList<Date> getUniqueDates() {
        ArrayList<Date> dates = new ArrayList<>();
        for (Slot slot : this) {
            Date time = slot.getStartTime();
            if (time == null) {
                continue;
            }
            // Dropping the time of day lets Date.equals treat slots on one local day as one date,
            // e.g. 09:00 and 15:00 give a single midnight.
            Date day = new Date(time.getYear(), time.getMonth(), time.getDate());
            if (!dates.contains(day)) {
                dates.add(day);
            }
        }
        // Dates compare by their time value, so earlier days come first.
        Collections.sort(dates);
        return dates;
    }
}
