// Stand-in for the Places API's Place under its short name: a() address, b() coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface a_2 {
    CharSequence a();

    LatLng b();
}
