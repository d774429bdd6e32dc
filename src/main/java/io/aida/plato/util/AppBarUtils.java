package io.aida.plato.util;

import android.os.Build;
import android.view.ViewGroup;

import io.aida.plato.AppConfig;

/**
 * Lifts a screen's app bar above its content with a shadow (from Lollipop on).
 */
public class AppBarUtils {
    public static void setupAppBar(ViewGroup appBar) {
        if (appBar != null && AppConfig.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation of 4dp in pixels: on a screen of density 2 that is 8px. setElevation
            // exists only from Lollipop on.
            appBar.setElevation(4 * appBar.getResources().getDisplayMetrics().density);
        }
    }
}
