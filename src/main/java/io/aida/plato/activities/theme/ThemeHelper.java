package io.aida.plato.activities.theme;

import android.content.Context;

import io.aida.plato.Level;

/**
 * The theme helper under the name this package gives it.
 */
public class ThemeHelper extends io.aida.plato.activities.common.ThemeHelper {
    public ThemeHelper(Context context, Level level) {
        super(context, level);
    }
}
