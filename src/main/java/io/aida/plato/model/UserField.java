/*
 * Parses one additional user field definition from JSON: id, name, a numeric data type code,
 * mandatory and user-editable flags, an option list from additional_user_field_options and a
 * config object. The select and range checks compare the type code, and getConfigMin and
 * getConfigMax delegate to UserFieldConfig.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class UserField extends JsonModel {

    private final String id;

    private final String name;

    private final int dataType;

    private final boolean mandatory;

    private final Boolean userEditable;

    private final FieldOptionList options;

    private final UserFieldConfig config;

    public UserField(JSONObject object) {
        super(object.toString());
        id = JsonUtils.getString(object, "id");
        name = JsonUtils.getString(object, "name");
        // Missing keys default to data type 0, which matches none of the type checks, to not
        // mandatory and to user editable; config falls back to an empty JSON object.
        dataType = JsonUtils.getIntegerOr(object, "data_type", 0);
        mandatory = JsonUtils.getBooleanOr(object, "mandatory", false);
        userEditable = JsonUtils.getBooleanOr(object, "user_editable", true);
        options = new FieldOptionList(JsonUtils.getArray(object, "additional_user_field_options"));
        config = new UserFieldConfig(JsonUtils.getObjectOr(object, "config", new JSONObject()));
    }

    public String getId() {
        return id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public Boolean getUserEditable() {
        return userEditable;
    }

    public String getName() {
        return name;
    }

    /**
     * Type code 1 is a single choice, 2 a number in a range, 3 a multiple choice; any other code
     * matches none of them.
     */
    public boolean isSingleSelect() {
        return dataType == 1;
    }

    public boolean isRange() {
        return dataType == 2;
    }

    public boolean isMultiSelect() {
        return dataType == 3;
    }

    public int getConfigMin() {
        return config.getMin();
    }

    public int getConfigMax() {
        return config.getMax();
    }

    public FieldOptionList getOptions() {
        return options;
    }
}
