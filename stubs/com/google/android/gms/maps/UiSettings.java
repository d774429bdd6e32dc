// Stand-in for Google Maps' UiSettings: the one map control the app switches, a(enabled).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean enabled = true;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
