/*
 * Holds the custom job fields read from a JSON array and narrows them by role, job state or
 * transition. Each filter copies the matching fields into a new list in their original order and
 * leaves this list untouched, so filters can be chained, as JobConfig does with visibleTo and then
 * getFieldsForAction.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class CustomFieldList extends ArrayList<AdditionalField> implements CustomFieldProvider {
    public CustomFieldList() {
    }

    public CustomFieldList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // One AdditionalField is built per element, in array order.
            add(new AdditionalField(JsonUtils.getObjectAt(array, i)));
        }
    }

    /**
     * The fields of one role, worker or customer; a new list sharing the same fields.
     */
    public CustomFieldList visibleTo(boolean worker) {
        CustomFieldList fields = new CustomFieldList();
        for (AdditionalField f : this) {
            if (f.isVisibleTo(worker))
                fields.add(f);
        }

        return fields;
    }

    public CustomFieldList getFieldsForState(JobState state) {
        CustomFieldList fields = new CustomFieldList();
        for (AdditionalField f : this) {
            if (f.hasState(state))
                fields.add(f);
        }

        return fields;
    }

    @Override
    public CustomFieldList getCustomFields(JobState state) {
        return getFieldsForState(state);
    }

    public CustomFieldList getFieldsForAction(JobAction action) {
        CustomFieldList fields = new CustomFieldList();
        for (AdditionalField f : this) {
            if (f.hasTransition(action))
                fields.add(f);
        }

        return fields;
    }

    /**
     * True when the transition asks for at least one of these fields.
     */
    public boolean requiresFields(JobAction action) {
        // Builds the whole filtered list just to test whether it is empty.
        return !getFieldsForAction(action).isEmpty();
    }
}
