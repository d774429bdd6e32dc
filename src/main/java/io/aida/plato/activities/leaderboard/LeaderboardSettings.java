/*
 * Reads leaderboard options from a feature config, using an empty config when none is given.
 */
package io.aida.plato.activities.leaderboard;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class LeaderboardSettings {

    private FeatureConfig settings;

    public LeaderboardSettings(FeatureConfig settings){
        if(settings == null){
            this.settings = new FeatureConfig(new JSONObject());
        }else{
            this.settings = settings;
        }
    }

    public boolean shouldShowPoints() {
        // Points show unless the config sets "show_points" to false.
        return settings.getBoolean("show_points", true);
    }
}
