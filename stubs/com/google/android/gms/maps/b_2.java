// Stand-in for Google Maps' CameraUpdateFactory under its short name: a(latLng) is newLatLng, a(zoom) zoomTo.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b_2 extends CameraUpdateFactory {

    public static CameraUpdate a(LatLng latLng) {
        return newLatLng(latLng);
    }
}
