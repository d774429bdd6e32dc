package io.aida.plato.activities.timeline;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

/**
 * Timeline feature settings; a null config acts as an empty one, so every getter gives its default.
 */
public class TimelineSettings {

    private FeatureConfig settings;

    public TimelineSettings(FeatureConfig settings) {
        // With a null config every getter returns its default.
        this.settings = settings == null ? new FeatureConfig(new JSONObject()) : settings;
    }

    public boolean isEnabled() {
        // Enabled unless the config sets it false.
        return settings.getBoolean("enabled", true);
    }

    /**
     * The header row, where users write posts; shown unless the config turns it off.
     */
    public boolean showHeader() {
        return settings.getBoolean("show_header", true);
    }
}
