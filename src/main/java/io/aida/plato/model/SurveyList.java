/*
 * Holds the event's surveys, built from a JSON array or copied from another collection. It also
 * finds a survey by id with a linear scan.
 */
package io.aida.plato.model;

import java.util.Collection;

import io.aida.plato.components.list.CopyableList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class SurveyList extends CopyableList<Survey> {
    public SurveyList() {
    }

    public SurveyList(Collection<? extends Survey> collection) {
        super(collection);
    }

    public SurveyList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Each array element becomes one Survey, so the list keeps the server's order and any
            // duplicates.
            add(new Survey(JsonUtils.getObjectAt(array, i)));
        }
    }

    @Override
    public CopyableList<Survey> copy() {
        // The copy is a new SurveyList over the same Survey objects, so changes to a survey show
        // in both lists.
        return new SurveyList(this);
    }

    /**
     * The first survey with this id, or null.
     */
    public Survey getSurveyById(String id) {
        for (Survey s : this) {
            // Surveys without an id are skipped, so a null id never matches.
            if (s.getId() != null && s.getId().equals(id))
                return s;
        }

        return null;
    }
}
