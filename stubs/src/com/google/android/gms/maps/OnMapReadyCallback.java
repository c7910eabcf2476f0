// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps;

/** Receives the map from SupportMapFragment.getMapAsync. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
