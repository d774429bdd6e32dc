/*
 * List of PlatoNotification models built from a JSON array, one per element in array order; copy()
 * returns a new NotificationList holding the same elements.
 */
package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

public class NotificationList  extends CopyableList<PlatoNotification> {

    public NotificationList() {
    }

    @Override
    public CopyableList<PlatoNotification> copy() {
        NotificationList copy = new NotificationList();
        copy.addAll(this);
        return copy;
    }

    /**
     * Each element goes through JsonUtils.getObjectAt and then the PlatoNotification constructor;
     * an empty array yields an empty list.
     */
    public NotificationList(JSONArray array) {
        int length = array.length();
        for (int i = 0; i < length; i++) {
            add(new PlatoNotification(JsonUtils.getObjectAt(array, i)));
        }
    }
}
