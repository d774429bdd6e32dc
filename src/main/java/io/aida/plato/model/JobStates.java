package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class JobStates extends ArrayList<JobState> {
    public JobStates() {
    }

    public JobStates(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            add(new JobState(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * True when a state with the same id is in the list.
     */
    public boolean hasState(JobState state) {
        for (JobState s : this) {
            // Matched through hasId, so a null state or one without an id is never found.
            if (state != null && s.hasId(state.getId()))
                return true;
        }

        return false;
    }
}
