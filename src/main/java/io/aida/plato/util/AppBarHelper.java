package io.aida.plato.util;

import android.view.ViewGroup;

/**
 * The app bar setup (AppBarUtils) under the names some screens call it by.
 */
public class AppBarHelper {
    public static void apply(ViewGroup appBar) {
        AppBarUtils.setupAppBar(appBar);
    }

    public static void setup(ViewGroup appBar) {
        AppBarUtils.setupAppBar(appBar);
    }
}
