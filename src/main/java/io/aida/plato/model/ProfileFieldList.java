/*
 * ProfileFieldList parses profile fields from a JSON array, in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class ProfileFieldList extends ArrayList<ProfileField> {
    public ProfileFieldList() {
        super();
    }

    public ProfileFieldList(final JSONArray json) {
        final int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new ProfileField(JsonUtils.getObjectAt(json, i)));
        }
    }

    /**
     * Keeps fields that are both mandatory and visible, in list order, in a new list; a mandatory
     * but hidden field is left out.
     */
    public ProfileFieldList getRequiredVisibleFields() {
        final ProfileFieldList profileFields = new ProfileFieldList();
        for (final ProfileField field : this) {
            if (field.isMandatory() && field.isVisible()) {
                profileFields.add(field);
            }
        }

        return profileFields;
    }
}
