/*
 * Exercises the pick-up and drop points map, signing in as students whose stored flag decides
 * which points exist and which may be edited. Markers are told apart only by their icon resource,
 * picklocationicon or droplocationicon. An edit goes: the edit button, a choice dialog, a toast
 * asking for a map tap, a marker placed, then a naming dialog whose Set button is enabled only
 * while the name has text. After Set the screen finishes and the next activity, a new
 * PickDropPoint, shows the saved point.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.at;
import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.map;
import static com.soltarex.dpsmobile.AppRun.settle;
import static com.soltarex.dpsmobile.AppRun.shown;
import static com.soltarex.dpsmobile.AppRun.signIn;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The student's pick-up and drop points on the map, and setting a new one. */
@RunWith(RobolectricTestRunner.class)
public class PickDropPointTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    private static Activity points(String user, String password) {
        // Signs in, then picks the "Pick & Drop Point" entry of the drawer.
        return drawer(signIn(user, password), "Pick & Drop Point");
    }

    private static List<Marker> markers(GoogleMap map, int icon) {
        List<Marker> found = new ArrayList<>();
        // Filters the map's markers by icon resource id; the list is empty when none match.
        for (Marker marker : map.getMarkers()) if (marker.getIconResource() == icon) found.add(marker);
        return found;
    }

    /** The only marker with this icon. */
    private static Marker marker(GoogleMap map, int icon) {
        List<Marker> found = markers(map, icon);
        // Fails unless exactly one marker has the icon, so a tap that added a marker instead of
        // replacing the old one is caught.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The edit button's dialog, with its Pickup and Drop choices. */
    private static Dialog edit(Activity points) {
        points.findViewById(R.id.fabEdit).performClick();
        // The newest dialog is taken to be the one the fabEdit click opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewDropPointIsPlacedNamedSavedAndShownAfterTheReload() {
        Activity points = points("student1", "pass1");
        GoogleMap map = map(points);
        assertEquals("Hill Cart Road", text(points, R.id.pickpoint));
        assertEquals("Sevoke Road", text(points, R.id.droppoint));
        Marker pick = marker(map, R.drawable.picklocationicon), drop = marker(map, R.drawable.droplocationicon);
        assertEquals("Hill Cart Road", pick.getTitle());
        assertEquals("26.7271,88.3953", at(pick.getPosition()));
        assertEquals("Sevoke Road", drop.getTitle());
        assertEquals("26.7356,88.4031", at(drop.getPosition()));
        // The camera starts centred on the pick-up point, at zoom 15.
        assertEquals(at(pick.getPosition()), at(map.getCameraPosition().target));
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        Dialog choice = edit(points);
        assertTrue(offered(choice, R.id.txtPickup) && offered(choice, R.id.txtDrop));
        // Choosing Drop closes the choice dialog and asks for a map tap by toast.
        choice.findViewById(R.id.txtDrop).performClick();
        assertFalse(choice.isShowing());
        assertEquals("Please select Drop point on map.", ShadowToast.getTextOfLatestToast());
        ((FragmentActivity) points).getSupportFragmentManager().findFragmentById(R.id.mapView).getView().performClick();
        String placed = at(marker(map, R.drawable.droplocationicon).getPosition());
        assertEquals(2, map.getMarkers().size());

        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Enter Drop point name", ((TextView) name.findViewById(R.id.txtDialogTitle)).getText().toString());
        View set = name.findViewById(R.id.btnSet);
        // Set starts disabled because the name is empty.
        assertFalse(set.isEnabled());
        ((EditText) name.findViewById(R.id.edtPickDropName)).setText("School Gate");
        set.performClick();
        settle();
        assertEquals("Drop point saved successfully.", ShadowToast.getTextOfLatestToast());
        // After saving, this screen finishes and the next activity shows the new name and the
        // recorded position, with the pick-up point unchanged.
        assertTrue(points.isFinishing());

        Activity reloaded = AppRun.next();
        assertEquals(PickDropPoint.class, reloaded.getClass());
        assertEquals("School Gate", text(reloaded, R.id.droppoint));
        assertEquals("Hill Cart Road", text(reloaded, R.id.pickpoint));
        drop = marker(map(reloaded), R.drawable.droplocationicon);
        assertEquals("School Gate", drop.getTitle());
        assertEquals(placed, at(drop.getPosition()));
    }

    private static boolean offered(Dialog dialog, int id) {
        // Only VISIBLE counts as offered; GONE and INVISIBLE both count as not offered.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theFlagDecidesTheChoicesATapReplacesTheMarkerAndTheNameIsRequired() {
        Activity points = points("student3", "pass5"); // Flag PICK/NOSCH_TRD
        Dialog choice = edit(points);
        // With this flag only the pickup choice is offered.
        assertTrue(offered(choice, R.id.txtPickup));
        assertFalse(offered(choice, R.id.txtDrop));
        choice.findViewById(R.id.txtPickup).performClick();
        assertEquals("Please select Pickup point on map.", ShadowToast.getTextOfLatestToast());
        GoogleMap map = map(points);
        // The first tap places a marker and opens the naming dialog; Cancel closes it, and a
        // second tap leaves one pickup marker, at 26.73,88.43.
        map.performMapClick(new LatLng(26.72, 88.42));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        map.performMapClick(new LatLng(26.73, 88.43));
        assertEquals("26.73,88.43", at(marker(map, R.drawable.picklocationicon).getPosition()));

        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Enter Pickup point name", ((TextView) name.findViewById(R.id.txtDialogTitle)).getText().toString());
        EditText edit = name.findViewById(R.id.edtPickDropName);
        View set = name.findViewById(R.id.btnSet);
        // Set follows the name: enabled when it has text, disabled again once cleared; Cancel
        // closes the dialog.
        edit.setText("Gate 2");
        assertTrue(set.isEnabled());
        edit.setText("");
        assertFalse(set.isEnabled());
        name.findViewById(R.id.btnCancel).performClick();
        assertFalse(name.isShowing());

        // A student with a drop point only: no pickup marker, the camera centres on the drop
        // marker and only Drop is offered.
        points = points("student4", "pass6"); // Flag NOSCH_TRP/DROP, no pickup point
        assertEquals("Matigara", text(points, R.id.droppoint));
        map = map(points);
        assertTrue(markers(map, R.drawable.picklocationicon).isEmpty());
        assertEquals(at(marker(map, R.drawable.droplocationicon).getPosition()), at(map.getCameraPosition().target));
        choice = edit(points);
        assertFalse(offered(choice, R.id.txtPickup));
        assertTrue(offered(choice, R.id.txtDrop));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStudentWithoutAStoredPickupPointIsAskedToTapOne() {
        // Edits the server's pickdrop row under key "503" before sign-in, blanking the pickup name
        // and zeroing its coordinates.
        Map<String, Object> row = (Map<String, Object>) ((Map<String, Object>) AppRun.serverState().get("pickdrop")).get("503");
        row.put("PickPointName", "");
        row.put("PickLatitude", "0");
        row.put("PickLongitude", "0");
        Activity points = points("student3", "pass5"); // Flag PICK/NOSCH_TRD: now neither point stored
        GoogleMap map = map(points);
        assertTrue(markers(map, R.drawable.picklocationicon).isEmpty());
        // With no stored pickup point an alert asks for a tap; after its positive button a single
        // map tap places the pickup marker and opens the naming dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please tap on map to select pickup point location.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        map.performMapClick(new LatLng(26.72, 88.42));
        assertEquals("26.72,88.42", at(marker(map, R.drawable.picklocationicon).getPosition()));
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Enter Pickup point name", ((TextView) name.findViewById(R.id.txtDialogTitle)).getText().toString());
    }

    @Test
    public void withoutPointsTheServersMessageShowsInsteadOfTheMap() {
        Activity points = points("student2", "pass4"); // Flag NOSCH_TRP/NOSCH_TRD
        // With neither point, the notuse text carries the server's message, while the map frame,
        // the name layout and the edit button are hidden and no markers exist.
        assertTrue(shown(points, R.id.notuse));
        assertEquals("Student does not use school transport.", text(points, R.id.notuse));
        assertFalse(shown(points, R.id.frameLayut1));
        assertFalse(shown(points, R.id.laypickdropname));
        assertFalse(shown(points, R.id.fabEdit));
        assertTrue(map(points).getMarkers().isEmpty());
    }
}
