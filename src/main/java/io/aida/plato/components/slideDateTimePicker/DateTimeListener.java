package io.aida.plato.components.slideDateTimePicker;

import java.util.Date;

/**
 * Told the date and time the user set in a SlideDateTimePicker.
 */
public interface DateTimeListener {
    /**
     * The date is in local time, with seconds and milliseconds zero.
     */
    void onDateTimeSet(Date date);
}
