/*
 * A fixed first row for a timeline: its type is "Header", its id is "header", and its time is when
 * it was created.
 */
package io.aida.plato.model;

import java.util.Date;

/**
 * The header row shown at the top of a timeline.
 */
public class TimelineHeader extends JsonModel implements Commentable {
    /**
     * Set once when the header is built, not read from JSON.
     */
    private final Date time = new Date();

    public TimelineHeader() {
        super("{\"type\":\"Header\"}");
    }

    @Override
    public String getId() {
        return "header";
    }

    @Override
    public String getType() {
        return "Header";
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public int compareTo(Object other) {
        // Any other header counts as equal; any other item sorts after it, which keeps the header
        // first.
        return other instanceof TimelineHeader ? 0 : -1;
    }
}
