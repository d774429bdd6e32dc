/*
 * An entry placed on a timeline by its exact time and by a day bucket. It also exposes a topic, an
 * owner, labels, start and end times and a title, and it is Comparable.
 */
package io.aida.plato.model;

import java.util.Date;

public interface TimelineEntry extends Comparable {
    Date getTime();
    Date getDay();
    Location getTopic();
    Identifiable getOwner();
    LabelList getLabels();
    Date getStartTime();
    Date getEndTime();
    String getTitle();
}
