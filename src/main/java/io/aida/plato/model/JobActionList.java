/*
 * Builds a job's transitions from a JSON array and offers id-based membership and per-user
 * filtering; filterFor returns a new list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class JobActionList extends ArrayList<JobAction> {
    public JobActionList() {
    }

    public JobActionList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new JobAction(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * Matched by id, like JobField.hasTransition.
     */
    public boolean hasAction(JobAction action) {
        for (JobAction a : this) {
            // A null action never matches and entries without ids are skipped, so hasAction(null)
            // is false.
            if (action != null && a.getId() != null && a.getId().equals(action.getId()))
                return true;
        }

        return false;
    }

    public JobActionList filterFor(User user) {
        JobActionList actions = new JobActionList();
        for (JobAction a : this) {
            // Keeps the original order of the transitions.
            if (a.isFor(user))
                actions.add(a);
        }

        return actions;
    }
}
