// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory. */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
