package io.aida.plato.model;

import org.json.JSONArray;

/**
 * The same list of slots as Slots, under the name the slot fetch uses.
 */
public class SlotList extends Slots {
    public SlotList(JSONArray array) {
        super(array);
    }
}
