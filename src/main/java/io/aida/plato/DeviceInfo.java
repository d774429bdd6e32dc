/*
 * Exposes the running device's Android API level as a constant.
 */
package io.aida.plato;

import android.os.Build;

public class DeviceInfo {

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
}
