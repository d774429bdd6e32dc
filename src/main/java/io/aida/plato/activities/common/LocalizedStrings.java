/*
 * Resolves UI texts for a level from two JSON objects fixed at construction. The chosen language
 * is found by matching the stored language code against all the app's languages, and the default
 * language comes from the app config. Each contributes its "translations" object, or an empty one.
 * get tries the chosen texts, then the default ones, then a readable form of the key; translate
 * and getString are the same lookup.
 */
package io.aida.plato.activities.common;

import android.content.Context;

import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.model.AppLanguages;
import io.aida.plato.model.LanguageItem;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.util.JsonUtils;

/**
 * Texts by dotted key ("agenda_filter.labels.apply") in the language PrefsHelper holds, read from
 * the "translations" object of that language in the configuration's app_config (flat keys or
 * nested objects), then from the default language; a missing key reads as its last part
 * ("Apply").
 */
public class LocalizedStrings {
    private final JSONObject strings;
    private final JSONObject fallback;

    public LocalizedStrings(Context context, Level level) {
        // With no level or no cached config both objects stay empty, so every key reads through
        // readable().
        PlatoApp app = level == null ? null : level.createStore(context).getCachedConfig();
        LanguageItem chosen = null;
        LanguageItem defaultLanguage = null;
        if (app != null) {
            AppLanguages languages = app.getAppConfig();
            defaultLanguage = languages.getDefaultLanguage();
            String code = PrefsHelper.getLanguage(context);
            if (code != null) {
                // The first language whose code matches wins; with no match only the default
                // language's texts apply.
                for (LanguageItem item : app.getAllLanguages()) {
                    if (item.hasCode(code)) {
                        chosen = item;
                        break;
                    }
                }
            }
        }
        strings = translations(chosen);
        fallback = translations(defaultLanguage);
    }

    public String get(String key) {
        String text = lookup(strings, key);
        if (text == null) text = lookup(fallback, key);
        return text != null ? text : readable(key);
    }

    public String translate(String key) {
        return get(key);
    }

    public String getString(String key) {
        return get(key);
    }

    private static JSONObject translations(LanguageItem language) {
        if (language == null) return new JSONObject();
        // The item's string form is parsed as JSON to reach its "translations" object; a missing
        // object gives an empty one.
        return JsonUtils.getObjectOr(JsonUtils.parseObject(language.toString()), "translations", new JSONObject());
    }

    private static String lookup(JSONObject json, String key) {
        // A whole dotted key stored flat wins over nesting. Otherwise "a.b.c" follows "a", then
        // "b", and reads "c" there; a missing level makes json null and the result null.
        if (json.has(key)) return JsonUtils.getString(json, key);
        String[] parts = key.split("\\.");
        for (int i = 0; i < parts.length - 1 && json != null; i++) {
            json = json.optJSONObject(parts[i]);
        }
        return json == null ? null : JsonUtils.getString(json, parts[parts.length - 1]);
    }

    /**
     * "language_selection.labels.select_language" reads as "Select language".
     */
    static String readable(String key) {
        String last = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ').trim();
        // A key with no dot is used whole, since lastIndexOf gives -1; a key ending in a dot
        // leaves an empty last part, so the key itself is returned.
        return last.isEmpty() ? key : Character.toUpperCase(last.charAt(0)) + last.substring(1);
    }
}
