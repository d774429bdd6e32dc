package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A language the app offers, e.g. {"code": "en", "name": "English"}.
 */
public class LanguageItem extends JsonModel {
    private final String code;
    private final String name;

    public LanguageItem(JSONObject json) {
        super(json.toString());
        // Defaulting to empty text keeps hasCode from calling equalsIgnoreCase on null.
        code = JsonUtils.getStringOr(json, "code", "");
        name = JsonUtils.getString(json, "name");
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether this language has the given code, ignoring case.
     */
    public boolean hasCode(String code) {
        // A null argument gives false.
        return this.code.equalsIgnoreCase(code);
    }

    public boolean isSelected(String selectedCode) {
        return hasCode(selectedCode);
    }
}
