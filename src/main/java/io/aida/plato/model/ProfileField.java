/*
 * ProfileField describes one user profile field read from JSON. It has flags for whether the field
 * is mandatory, editable by the user and visible, plus helpers that recognise well-known fields by
 * name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class ProfileField extends JsonModel {
    private final String fieldId;
    private final String fieldName;
    private final boolean mandatory;
    private final boolean userEditable;
    private final boolean visible;

    public ProfileField(final JSONObject json) {
        super(json.toString());

        fieldId = JsonUtils.getString(json, "id");
        fieldName = JsonUtils.getString(json, "name");
        // Missing flags fall back to not mandatory, user-editable and visible, so a bare field is
        // optional but shown and editable.
        mandatory = JsonUtils.getBooleanOr(json, "mandatory", false);
        userEditable = JsonUtils.getBooleanOr(json, "user_editable", true);
        visible = JsonUtils.getBooleanOr(json, "visible", true);
    }

    public boolean isUserEditable() {
        return userEditable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isImage() {
        // Each is* check compares the raw name exactly and case-sensitively with a lower-case key,
        // so "Image" or "firstName" would not match.
        return fieldName.equals("image");
    }

    public boolean isStatus() {
        return fieldName.equals("status");
    }

    public boolean isFirstName() {
        return fieldName.equals("first_name");
    }

    public boolean isLastName() {
        return fieldName.equals("last_name");
    }

    public boolean isPhone() {
        return fieldName.equals("phone");
    }

    public boolean isDesignation() {
        return fieldName.equals("designation");
    }

    public boolean isCompany() {
        return fieldName.equals("company");
    }

    public boolean isAbout() {
        return fieldName.equals("about");
    }
}
