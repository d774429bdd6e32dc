// Stand-in for Google Maps' MarkerOptions: where a marker goes (position, also under the short name a).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(LatLng position) {
        return position(position);
    }

    public LatLng getPosition() {
        return position;
    }
}
