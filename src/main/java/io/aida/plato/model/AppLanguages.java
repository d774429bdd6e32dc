/*
 * Reads the app's language and sign-in settings from one JSON object at construction and exposes
 * them through plain getters. These are the default language, the list of further languages, a
 * skip-login flag and three AD sign-in values.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * The app's login and language settings: the default language, the others, skip-login and AD
 * sign-in.
 */
public class AppLanguages extends JsonModel {
    private final LanguageItem defaultLanguage;
    private final LanguageList languages;
    private final boolean skipLoginEnabled;
    private final String adAuthority;
    private final String adClientId;
    private final String adRedirectUri;

    public AppLanguages(JSONObject json) {
        super(json.toString());
        // A missing "default_language" still yields a LanguageItem built from an empty object, so
        // getDefaultLanguage never returns null.
        defaultLanguage = new LanguageItem(JsonUtils.getObjectOr(json, "default_language", new JSONObject()));
        languages = new LanguageList(JsonUtils.getArray(json, "languages"));
        // Skip-login stays off unless the JSON turns it on.
        skipLoginEnabled = JsonUtils.getBooleanOr(json, "skip_login", false);
        adAuthority = JsonUtils.getString(json, "ad_authority");
        adClientId = JsonUtils.getString(json, "ad_client_id");
        adRedirectUri = JsonUtils.getString(json, "ad_redirect_uri");
    }

    public LanguageItem getDefaultLanguage() {
        return defaultLanguage;
    }

    public LanguageList getLanguages() {
        return languages;
    }

    public boolean isSkipLoginEnabled() {
        return skipLoginEnabled;
    }

    public String getAdAuthority() {
        return adAuthority;
    }

    public String getAdClientId() {
        return adClientId;
    }

    public String getAdRedirectUri() {
        return adRedirectUri;
    }
}
