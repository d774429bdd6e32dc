/*
 * Wraps a feature configuration for reading the support phone, substituting an empty JSON config
 * for null so lookups never run on a null reference.
 */
package io.aida.plato.activities.workforce;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class SupportInfo {

    private FeatureConfig settings;

    public SupportInfo(FeatureConfig settings) {
        if(settings == null) {
            this.settings = new FeatureConfig(new JSONObject());
        } else {
            this.settings = settings;
        }
    }

    public String getSupportPhone() {
        // "" is passed as the default for the "support_phone" lookup.
        return settings.getString("support_phone", "");
    }
}
