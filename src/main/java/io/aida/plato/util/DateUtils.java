/*
 * Turns server date strings into Dates by trying several ISO-like patterns in turn, and formats
 * Dates for sending, for day keys and for display. Each call makes its own SimpleDateFormat,
 * because those objects keep state and must not be shared across threads.
 */
package io.aida.plato.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server dates are ISO 8601; day keys are yyyy-MM-dd in the device's time zone.
 */
public class DateUtils {

    /**
     * The full form, with milliseconds and offset, is tried first and is also the form format
     * writes.
     */
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Patterns are tried in this order; the first one that reads the whole text wins. Forms
     * without an offset are read in the device's time zone.
     */
    private static final String[] PATTERNS = {ISO, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Null or empty gives null; text in none of the known forms throws.
     */
    public static Date parse(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String text = value.trim();
        if (text.endsWith("Z")) {
            // A trailing "Z" is rewritten to "+00:00", so every pattern with an offset reads UTC
            // in the same way.
            text = text.substring(0, text.length() - 1) + "+00:00";
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13, instead of rolling them
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The index check rejects a pattern that read only a prefix; for example "yyyy-MM-dd"
            // must not accept a full timestamp and drop its time.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new RuntimeException("Unparseable date: " + value);
    }

    public static String format(Date date) {
        // The device's time zone is written as an offset, so the instant survives the round trip
        // through parse.
        return date == null ? null : new SimpleDateFormat(ISO, Locale.US).format(date);
    }

    public static String formatDateKey(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language, so day keys match across
        // devices; the date must not be null.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        // The device locale gives the month its local name, for display only.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date);
    }

    public static String formatTabLabel(Date date) {
        return new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(date);
    }
}
