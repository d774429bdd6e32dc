package io.aida.plato.activities.base;

import android.content.Context;

import io.aida.plato.Level;

/**
 * The localized strings under the name this package gives them.
 */
public class LocalizedStrings extends io.aida.plato.activities.common.LocalizedStrings {
    public LocalizedStrings(Context context, Level level) {
        super(context, level);
    }
}
