package io.aida.plato.activities.theme;

import org.json.JSONObject;

import io.aida.plato.model.JsonModel;
import io.aida.plato.util.JsonUtils;

/**
 * The organisation's resource files, the "resources" object of the configuration, e.g.
 * {"font": "OpenSans-Regular.ttf"}.
 */
public class ResourceConfig extends JsonModel {
    private final String font;

    public ResourceConfig(JSONObject json) {
        super(json.toString());
        // The font is read once here. super keeps the json text as it was at construction.
        font = JsonUtils.getString(json, "font");
    }

    /**
     * The font file name, looked up in the app's assets under fonts/; null when none is set.
     */
    public String getFont() {
        return font;
    }
}
