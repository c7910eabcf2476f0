// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Makes camera moves. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
