package io.aida.plato.activities.theme;

import android.graphics.Color;

import org.json.JSONObject;

import io.aida.plato.model.JsonModel;
import io.aida.plato.util.JsonUtils;

/**
 * The organisation's colours, the "theme" object of the configuration: hex strings such as
 * {"primary_color": "#3F51B5", "accent_color": "#FF5722"}.
 */
public class ThemeConfig extends JsonModel {
    private final JSONObject json;

    public ThemeConfig(JSONObject json) {
        super(json.toString());
        this.json = json;
    }

    /**
     * The colour under name, or defaultHex when it is missing or not a colour.
     */
    public int getColor(String name, String defaultHex) {
        String value = JsonUtils.getString(json, name);
        if (value != null && !value.trim().isEmpty()) {
            try {
                // A bare hex gets its "#", e.g. "FF5722" becomes "#FF5722". A value that does not
                // parse falls to the default.
                return Color.parseColor(value.startsWith("#") ? value.trim() : "#" + value.trim());
            } catch (IllegalArgumentException ignored) {
            }
        }
        // defaultHex is not checked, and parseColor throws IllegalArgumentException when it is not
        // a colour.
        return Color.parseColor(defaultHex);
    }
}
