// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A marker on the map, keeping what its MarkerOptions gave it. */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final int iconResource;
    private final Consumer<Marker> onRemove;

    /** Made by the stand-in GoogleMap.addMarker; onRemove takes it off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.position = options.position;
        this.title = options.title;
        this.iconResource = options.icon == null ? 0 : options.icon.resourceId;
        this.onRemove = onRemove;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Test hook, not in the real API: the icon's drawable id, 0 for the default icon. */
    public int getIconResource() {
        return iconResource;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
