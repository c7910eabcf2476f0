/*
 * Checks each account type's drawer and the back-button exit dialog, signing in through AppRun for
 * each scenario. walk compares the drawer's titles with an expected table, then opens every entry
 * in order from the screen the previous one opened, checking the screen class, Util.toolbarName
 * and the toolbar title. The exit test follows the shared account lists in Util, which sign-in
 * fills and a confirmed exit dialog empties.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.signIn;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The drawer of each user type, the principal's dashboard and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Before
    public void setUp() {
        AppRun.standIns();
    }

    private static List<String> drawerTitles(Activity screen) {
        // Reads titles straight from the NavigationView menu, in menu order, so walk can compare
        // them with the expected list including their order.
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Back on a screen: its "Exit Application?" dialog. */
    private static Dialog back(Activity screen) {
        // Back does not leave the screen at once; it must show this dialog, which is returned for
        // a Cancel or OK click.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit Application?", ((TextView) dialog.findViewById(R.id.txtOldPasswordtitle)).getText().toString());
        return dialog;
    }

    /**
     * Each item is {drawer title, expected activity class, expected toolbar text or null}; null
     * skips the toolbar check, as for Send Homework.
     */
    private void walk(Activity screen, Object[][] items) {
        List<String> titles = new ArrayList<>();
        for (Object[] item : items) titles.add((String) item[0]);
        assertEquals(titles, drawerTitles(screen));
        for (Object[] item : items) {
            // Each entry is opened from the screen the previous one led to, so the drawer is
            // checked on every screen in turn.
            screen = drawer(screen, (String) item[0]);
            assertEquals(item[1], screen.getClass());
            // Util.toolbarName must equal the tapped drawer title, even where the toolbar text is
            // not checked.
            assertEquals(item[0], Util.toolbarName);
            if (item[2] != null) assertEquals(item[2], text(screen, R.id.toolbar_title));
        }
    }

    @Test
    public void theDrawerOfEachUserTypeOpensItsScreens() {
        Activity home = signIn("student1", "pass1");
        assertEquals(ViewStatus.class, home.getClass());
        assertEquals("Transportation Status", text(home, R.id.toolbar_title));
        walk(home, new Object[][] {{"Bus Tracking", ViewStatus.class, "Transportation Status"},
                {"Pick & Drop Point", PickDropPoint.class, "Pick & Drop Point"},
                {"Alerts & Notification", AlertNotification.class, "Alerts & Notification"},
                {"Principal's Desk", PrincipalDesk.class, "Principal's Desk"},
                {"Homework", HomeworkStudent.class, "Homework"},
                {"Parent Details", EditProfile.class, "Parent Details"}});

        home = signIn("staff1", "pass2");
        assertEquals(PrincipalDesk.class, home.getClass());
        // Staff sign-in leaves 301 in Util.STID.
        assertEquals("301", Util.STID);
        walk(home, new Object[][] {{"Principal's Desk", PrincipalDesk.class, "Principal's Desk"},
                {"Alerts & Notification", AlertNotification.class, "Alerts & Notification"},
                {"Homework Sent", HomeworkStaff.class, "Homework Sent"},
                {"Send Homework", SendHomeWork.class, null}});

        home = signIn("principal1", "pass3");
        assertEquals(DashBoard.class, home.getClass());
        assertEquals("Dashboard", text(home, R.id.toolbar_title));
        ListView accounts = home.findViewById(R.id.listview);
        // The principal's dashboard lists exactly one account row, the principal's own, with its
        // picture shown.
        assertEquals(1, accounts.getAdapter().getCount());
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("Principal", ((TextView) row.findViewById(R.id.rowTop)).getText().toString());
        assertEquals("Anil Mehta", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
        assertTrue(row.findViewById(R.id.rowImage).getVisibility() == View.VISIBLE);
        walk(home, new Object[][] {{"Dashboard", DashBoard.class, "Dashboard"},
                {"Circulars", PrincipalCircular.class, "Circulars"},
                {"Alerts & Notification", AlertNotification.class, "Alerts & Notification"}});
    }

    @Test
    public void backAsksToExitCancelStaysOkClearsTheAccountsAndClosesEveryScreen() {
        Activity status = signIn("student1", "pass1");
        Dialog dialog = back(status);
        // Cancel dismisses the dialog and keeps both the screen and the single signed-in account.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(status.isFinishing());
        assertEquals(1, Util.uaUserID.size());

        Activity points = drawer(status, "Pick & Drop Point");
        dialog = back(points);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(points.isFinishing());
        dialog = back(points);
        // OK finishes the screen and empties Util's account lists, even from a screen opened
        // through the drawer.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(points.isFinishing());
        assertTrue(Util.uaUserID.isEmpty() && Util.uaUserName.isEmpty() && Util.uauserimages.isEmpty());

        // Signing in again fills the lists with one account, and OK on the first home screen
        // empties them too.
        status = signIn("student1", "pass1");
        assertEquals(1, Util.uaUserID.size());
        dialog = back(status);
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(status.isFinishing());
        assertTrue(Util.uaUserID.isEmpty() && Util.uaSTUserId.isEmpty() && Util.uaPath.isEmpty());
    }
}
