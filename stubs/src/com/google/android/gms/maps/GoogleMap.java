// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map's state: camera, type, markers and listeners. Nothing is drawn as a map; the owning
 * SupportMapFragment lists the state as text and turns taps into performMapClick/performMarkerClick.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** True when the click is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    // Stored only: that button shows with the my-location layer, which the app never turns on.
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    /** Set by SupportMapFragment while its view exists, to redraw it. */
    Runnable onChange;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            changed();
        });
        markers.add(marker);
        changed();
        return marker;
    }

    /** Moves at once. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        changed();
    }

    /** Moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** Test hook, not in the real API: the markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Test hook, not in the real API: a tap on the map at point. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Test hook, not in the real API: a tap on the marker. Unless consumed, the camera centres on it. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(marker.getPosition()).zoom(camera.zoom).build()));
        }
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
