// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps.model;

/** Only a list element type in the app; no line is ever drawn. */
public final class Polyline {

    private Polyline() {
    }
}
