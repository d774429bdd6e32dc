// Stand-in for Google Maps' SupportMapFragment under its short name: a() is newInstance, a(callback) getMapAsync.
package com.google.android.gms.maps;

public class f_2 extends SupportMapFragment {

    public static f_2 a() {
        return new f_2();
    }

    public void a(final e_2 callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                callback.a((c_2) googleMap);
            }
        });
    }
}
