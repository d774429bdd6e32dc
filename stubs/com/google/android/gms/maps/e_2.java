// Stand-in for Google Maps' OnMapReadyCallback under its short name: a(map) is onMapReady.
package com.google.android.gms.maps;

public interface e_2 {
    void a(c_2 googleMap);
}
