// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * A support fragment holding one GoogleMap. Its view is a list of text lines: the camera first,
 * then one line per marker. A tap on the camera line or the empty area is a map click a little
 * north-east of the camera target; a tap on a marker line is a click on that marker.
 */
public class SupportMapFragment extends Fragment {

    /** How far from the camera target a tap on the map lands, in degrees. */
    static final double TAP_OFFSET = 0.001;

    private final GoogleMap map = new GoogleMap();
    private LinearLayout lines;

    /** Hands the map over on the main thread, after the current message, as the real API does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lines = new LinearLayout(inflater.getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setOnClickListener(v -> tapMap());
        map.onChange = this::render;
        render();
        return lines;
    }

    @Override
    public void onDestroyView() {
        map.onChange = null;
        lines = null;
        super.onDestroyView();
    }

    private void tapMap() {
        LatLng target = map.getCameraPosition().target;
        map.performMapClick(new LatLng(target.latitude + TAP_OFFSET, target.longitude + TAP_OFFSET));
    }

    private void render() {
        if (lines == null) {
            return;
        }
        lines.removeAllViews();
        CameraPosition camera = map.getCameraPosition();
        String type = map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? "satellite"
                : map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? "normal" : "type " + map.getMapType();
        addLine("Camera " + point(camera.target) + String.format(Locale.US, " zoom %.1f, %s map", camera.zoom, type),
                v -> tapMap());
        for (final Marker marker : map.getMarkers()) {
            String title = marker.getTitle() == null ? "(no title)" : marker.getTitle();
            addLine(title + " @ " + point(marker.getPosition()) + ", icon " + iconName(marker.getIconResource()),
                    v -> map.performMarkerClick(marker));
        }
    }

    private void addLine(String text, View.OnClickListener onClick) {
        TextView line = new TextView(lines.getContext());
        line.setText(text);
        line.setPadding(16, 16, 16, 16);
        line.setOnClickListener(onClick);
        lines.addView(line);
    }

    private static String point(LatLng p) {
        return String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude);
    }

    private String iconName(int resource) {
        if (resource == 0) {
            return "default";
        }
        try {
            return lines.getResources().getResourceEntryName(resource);
        } catch (Resources.NotFoundException e) {
            return "#" + Integer.toHexString(resource);
        }
    }
}
