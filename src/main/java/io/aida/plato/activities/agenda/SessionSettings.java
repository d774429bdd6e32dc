/*
 * Reads a session feature's on/off flags from a FeatureConfig. A null config is replaced by one
 * over an empty JSON object, so each flag then takes its default.
 */
package io.aida.plato.activities.agenda;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class SessionSettings {
	private FeatureConfig settings;

	public SessionSettings(FeatureConfig settings) {
		if (settings == null) {
			this.settings = new FeatureConfig(new JSONObject());
		} else {
			this.settings = settings;
		}
	}

	public boolean allowsRatings() {
		return settings.getBoolean("allow_ratings", true);
	}

	public boolean allowsRatingsPostSession() {
		// Off by default, while the other four flags default to on.
		return settings.getBoolean("allow_ratings_post_session", false);
	}

	public boolean allowsQuestions() {
		return settings.getBoolean("allow_questions", true);
	}

	public boolean allowsNotes() {
		return settings.getBoolean("allow_notes", true);
	}

	public boolean allowsRsvp() {
		return settings.getBoolean("allow_rsvp", true);
	}

}
