package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The great hunt of a feature, read from its list of hunts: the first one, with its tasks.
 */
public class GreatHunt extends JsonModel {
    private final JSONObject hunt;
    private final HuntTaskList tasks;

    /**
     * No hunt and no tasks, so getPages gives null.
     */
    public GreatHunt() {
        this(new JSONArray());
    }

    public GreatHunt(JSONArray array) {
        super(array.toString());
        // Only the first hunt is used and later ones are ignored. An empty array gives no hunt and
        // no tasks.
        hunt = array.length() > 0 ? JsonUtils.getObjectAt(array, 0) : null;
        tasks = new HuntTaskList(hunt == null ? new JSONArray() : JsonUtils.getArray(hunt, "hunt_tasks"));
    }

    /**
     * The hunt's pages, one per task, or null when there is no hunt.
     */
    public GreatHunt getPages() {
        // Returns this same object when a hunt exists.
        return hunt == null ? null : this;
    }

    public HuntTaskList getTasks() {
        return tasks;
    }
}
