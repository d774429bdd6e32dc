/*
 * Reads jobs from a JSON array, one per element in order; copy gives a separate list holding the
 * same Job objects.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class JobList extends ArrayList<Job> {
    public JobList() {
    }

    public JobList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new Job(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * A new list holding the same jobs.
     */
    public JobList copy() {
        JobList copy = new JobList();
        // Jobs are shared, not cloned.
        copy.addAll(this);
        return copy;
    }
}
