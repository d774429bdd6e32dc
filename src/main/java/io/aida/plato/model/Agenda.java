package io.aida.plato.model;

import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The agenda: its sessions by start time, with the tracks and locations to filter them by. Unlike
 * SessionList (the event calendar's Session entries) it holds ContentItem entries.
 */
public class Agenda extends TimelineEntryList<ContentItem> {
    public Agenda() {
    }

    public Agenda(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new ContentItem(JsonUtils.getObjectAt(array, i)));
        }

        // The list is sorted once after loading; entries added later are not re-sorted.
        Collections.sort(this);
    }

    public LocationFilter getLocations() {
        // Locations are simply the list's topics.
        return getTopics();
    }

    /**
     * Distinct labels of the sessions, in session order.
     */
    public LabelList getTracks() {
        LabelList tracks = new LabelList();
        for (ContentItem item : this) {
            for (Label label : item.getLabels()) {
                // Duplicates are judged by Label.equals, and the first occurrence fixes a label's
                // position.
                if (!tracks.contains(label))
                    tracks.add(label);
            }
        }

        return tracks;
    }
}
