/*
 * Supplies the organisation's typeface and caches it by font name for the life of the process.
 * getTypeface looks up the name in the current level's cached config, then loads the font from
 * assets or from the app's files folder on first use. Any failure along the way ends in
 * Typeface.DEFAULT.
 */
package io.aida.plato.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.model.PlatoApp;

/**
 * The organisation's font (ResourceConfig "font"), read from the assets' fonts/ folder or the
 * app's files/fonts/ folder; a missing or unreadable font gives the default typeface.
 */
public class FontLoader {
    /**
     * Guarded by getTypeface's synchronization; a failed load is stored as DEFAULT too, so a
     * missing font is not looked up again.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context) {
        String name = fontName(context);
        if (name == null) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = load(context, name);
            // Each name is loaded at most once, since the whole lookup and load runs under the
            // class lock.
            cache.put(name, typeface);
        }
        return typeface;
    }

    public static Typeface getFont(Context context) {
        return getTypeface(context);
    }

    private static String fontName(Context context) {
        try {
            Level level = Plato.getCurrentLevel();
            // With no current level or no cached config the name is null, and callers get the
            // default typeface.
            PlatoApp app = level == null ? null : level.createStore(context).getCachedConfig();
            String name = app == null ? null : app.getResources().getFont();
            return StringUtils.isEmpty(name) ? null : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Typeface load(Context context, String name) {
        try {
            // createFromAsset throws when the asset is missing, which leads on to the files
            // folder.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (RuntimeException notInAssets) {
            // Fonts in the app's files/fonts folder can be used when they are not in the assets.
            File file = new File(new File(context.getFilesDir(), "fonts"), name);
            try {
                if (file.exists()) return Typeface.createFromFile(file);
            } catch (RuntimeException ignored) {
            }
            // Reached when the file is missing or cannot be read as a font.
            Log.w("FontLoader", "Font " + name + " not found, using the default typeface");
            return Typeface.DEFAULT;
        }
    }
}
