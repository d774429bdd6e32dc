// Stand-in for Google Maps' GoogleMap under its short name.
package com.google.android.gms.maps;

public class c_2 extends GoogleMap {
}
