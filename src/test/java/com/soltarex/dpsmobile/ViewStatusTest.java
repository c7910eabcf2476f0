/*
 * Robolectric tests of bus tracking on ViewStatus, reached through AppRun.signIn. They read the
 * screen's text views and the GoogleMap taken from the activity by AppRun.map. They check the
 * transport details, the single vehicle marker with its icon and camera, the bottom sheet a marker
 * click opens, the two reload controls and the timed reload, the answers for parked, hidden and
 * not-used buses, and the map-type switch. Positions are compared as AppRun.at strings. vehicle()
 * fails the test unless the map holds exactly one marker titled Location.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.at;
import static com.soltarex.dpsmobile.AppRun.map;
import static com.soltarex.dpsmobile.AppRun.settle;
import static com.soltarex.dpsmobile.AppRun.shown;
import static com.soltarex.dpsmobile.AppRun.signIn;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Bus tracking on ViewStatus, the student's home screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewStatusTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    /** The one vehicle marker ("Location") on the screen's map. */
    private static Marker vehicle(GoogleMap map) {
        // Fails the test when the map holds no marker or several, so callers can use the result
        // directly.
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Location", markers.get(0).getTitle());
        return markers.get(0);
    }

    @Test
    public void theHomeScreenTracksTheBusAndReloadsOnDemand() {
        Activity status = signIn("student1", "pass1");
        assertEquals(ViewStatus.class, status.getClass());
        assertEquals("WB 74 A 1234", text(status, R.id.txtVehicleNoDetailsDialog));
        assertEquals("Route 7 Morning", text(status, R.id.pickroute));
        assertEquals("Hill Cart Road", text(status, R.id.pickpoint));
        assertEquals("Route 7 Evening", text(status, R.id.droproute));
        assertEquals("Sevoke Road", text(status, R.id.droppoint1));
        assertTrue(text(status, R.id.marquee).endsWith(" km/h"));
        assertTrue(text(status, R.id.scrollingtxt).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("Inside", text(status, R.id.geofencevalue));
        GoogleMap map = map(status);
        Marker bus = vehicle(map);
        assertEquals(R.drawable.marker_green, bus.getIconResource());
        assertEquals(at(bus.getPosition()), at(map.getCameraPosition().target));
        // A delta of 0 means the zoom must be exactly 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);

        // Clicking the marker must open a BottomSheetDialog showing the same vehicle, speed and
        // pick-up route as the screen, plus the nearest landmark.
        map.performMarkerClick(bus);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("WB 74 A 1234", ((TextView) sheet.findViewById(R.id.txtVehicleNoDetailsDialog)).getText().toString());
        assertEquals("Siliguri Junction", ((TextView) sheet.findViewById(R.id.txtNearestLandMarkDetailsDialog)).getText().toString());
        assertEquals(text(status, R.id.marquee), ((TextView) sheet.findViewById(R.id.marquee)).getText().toString());
        assertEquals("Route 7 Morning", ((TextView) sheet.findViewById(R.id.pickroute)).getText().toString());

        for (int button : new int[] {R.id.btnRefreshHomeActivity, R.id.refreshlinear}) {
            String before = at(bus.getPosition());
            status.findViewById(button).performClick();
            settle();
            bus = vehicle(map);
            assertNotEquals(before, at(bus.getPosition()));
            assertEquals(at(bus.getPosition()), at(map.getCameraPosition().target));
        }
    }

    @Test
    public void the30sTimerReloadsWhileResumedAndStopsOnPause() {
        Activity left = signIn("student1", "pass1");
        // the new screen starts its timer in onResume, after start and before end is set
        long start = System.currentTimeMillis();
        Activity status = AppRun.drawer(left, "Bus Tracking"); // pauses the screen left
        // A 40 s limit leaves room above the reload interval the test name gives, 30 s.
        long end = System.currentTimeMillis() + 40_000;
        GoogleMap leftMap = map(left), map = map(status);
        String leftAt = at(vehicle(leftMap).getPosition());
        String was = at(vehicle(map).getPosition());
        // Runs on wall-clock time: it idles the main looper and sleeps 50 ms per pass until the
        // position changes, and fails once 40 s have gone by.
        while (at(vehicle(map).getPosition()).equals(was)) {
            assertTrue("no reload within 40 s", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // More than 25 s elapsed shows the move came from the timer, not from a reload on resume;
        // the 5 s below 30 s absorbs the gap between start and the timer's own start.
        assertTrue(System.currentTimeMillis() - start > 25_000);
        settle();
        // The paused screen's marker must not have moved, even after settle(): its timer stopped
        // when it was paused.
        assertEquals(leftAt, at(vehicle(leftMap).getPosition()));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure, so the wait cannot end early without being
            // noticed.
            throw new AssertionError(e);
        }
    }

    @Test
    public void ignitionColoursShowMapNAndTheNotUsedAnswers() {
        Activity parked = signIn("student3", "pass5");
        Marker bus = vehicle(map(parked));
        // A red icon for this account's bus, which stays at the one fixed position checked next.
        assertEquals(R.drawable.marker_red, bus.getIconResource());
        assertEquals("26.718,88.423", at(bus.getPosition()));
        assertEquals("WB 74 B 5678", text(parked, R.id.txtVehicleNoDetailsDialog));

        Activity hidden = signIn("student4", "pass6");
        // For this account, notuse shows the server's message, while the map frame and the details
        // stay hidden and no marker is drawn.
        assertTrue(shown(hidden, R.id.notuse));
        assertEquals("Tracking of bus WB 74 C 9012 resumes tomorrow.", text(hidden, R.id.notuse));
        assertFalse(shown(hidden, R.id.frameLayut1));
        assertFalse(shown(hidden, R.id.lineardetails1));
        assertTrue(map(hidden).getMarkers().isEmpty());

        // Two more accounts are expected to get the generic not-available text; the user name is
        // the assertion message, so a failure names the account.
        for (String[] user : new String[][] {{"student5", "pass7"}, {"student2", "pass4"}}) {
            Activity notUsed = signIn(user[0], user[1]);
            assertTrue(user[0], shown(notUsed, R.id.notuse));
            assertEquals("Transport details are not available.", text(notUsed, R.id.notuse));
            assertFalse(shown(notUsed, R.id.frameLayut1));
            assertFalse(shown(notUsed, R.id.lineardetails1));
        }

        // a bus with no position tracked yet: an empty Table1, and the screen stays without a marker
        ((List<?>) ((Map<?, ?>) ((Map<?, ?>) AppRun.serverState().get("transport")).get("1001")).get("Route")).clear();
        Activity untracked = signIn("student1", "pass1");
        // An empty answer is not treated as not using transport: notuse stays hidden, and the map
        // simply has no marker.
        assertFalse(shown(untracked, R.id.notuse));
        assertTrue(map(untracked).getMarkers().isEmpty());
    }

    @Test
    public void theMapSwitchFlipsTypeLabelAndIconTogether() {
        Activity status = signIn("student1", "pass1");
        GoogleMap map = map(status);
        ImageView icon = status.findViewById(R.id.imagemap);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // The label and icon name the type the next click switches to: Satellite while the map is
        // normal, Default while it is satellite.
        assertEquals("Satellite", text(status, R.id.textmap));
        assertEquals(R.drawable.satellitemap, iconOf(icon));
        icon.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("Default", text(status, R.id.textmap));
        assertEquals(R.drawable.defaultmap, iconOf(icon));
        // A second click must bring the type, label and icon back to their starting values
        // together.
        icon.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals("Satellite", text(status, R.id.textmap));
        assertEquals(R.drawable.satellitemap, iconOf(icon));
    }

    private static int iconOf(ImageView view) {
        // Reads which drawable resource the bitmap was decoded from, using Robolectric's bitmap
        // shadow; the cast expects the ImageView to hold a BitmapDrawable.
        return Shadows.shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
