/*
 * Covers the principal's desk list and its details screen for a staff member, a student and the
 * principal. rows waits for the list adapter to fill and reads every row as "top|title|date", and
 * open loads the rows, clicks one and returns the next activity, the details screen. Details are
 * compared through AlertNotificationTest.shown, read marks through the reader lists that
 * AppRun.readers returns, and each later condition is awaited with AppRun.idleUntil. Back from the
 * details starts the list screen that fits the user.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.readers;
import static com.soltarex.dpsmobile.AlertNotificationTest.shown;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The principal's desk list, its details (read mark, previous/next, picture) and back by user type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore's insertImage decodes the saved picture
public class PrincipalDeskTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    @Test
    public void staffReadThePrincipalsMessageWithItsPictureAndStepBack() {
        Activity desk = AppRun.signIn("staff1", "pass2");
        // staff1 lands on PrincipalDesk straight after sign-in, with no drawer step.
        assertTrue(desk.getClass() == PrincipalDesk.class);
        assertEquals("Principal's Desk", text(desk, R.id.toolbar_title));
        // Rows are newest first, and Util.arrListPrincipal holds the same two.
        assertEquals("Principal|Annual Day practice|2024-07-20 12:00, Principal|Welcome back|2024-07-01 08:00", rows(desk));
        assertEquals(2, Util.arrListPrincipal.size());

        Activity details = open(desk, 1);
        // The older message, at position 1, can step only back to the newer one.
        assertEquals("Welcome back|1/07/2024|VISIBLE|GONE", shown(details));
        assertEquals("08:00 AM", text(details, R.id.txtTimeDetail));
        assertTrue(text(details, R.id.textmassage).startsWith("Welcome to the new session."));
        assertEquals("http://app.example/files/principal_desk.png", shadowOf((WebView) details.findViewById(R.id.webView1)).getLastLoadedUrl());
        details.findViewById(R.id.downloadLay).performClick();
        // The toast is "Image is Saved in  " plus the path; that prefix is 19 characters, both
        // trailing spaces included, so substring(19) gives the saved file, which must not be
        // empty.
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is Saved in  "));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(19)).length() > 0);
        // Opening message 5103 marks it read for staff1; 5106, not yet opened, still carries 0.
        AppRun.idleUntil(() -> readers("5103").contains("Sunita Rao 1"));
        assertTrue(readers("5106").contains("Sunita Rao 0"));

        // Prev steps to the newer message, hides downloadLay and marks 5106 read.
        details.findViewById(R.id.prev_button).performClick();
        assertEquals("Annual Day practice|20/07/2024|GONE|VISIBLE", shown(details));
        assertEquals(View.GONE, details.findViewById(R.id.downloadLay).getVisibility());
        AppRun.idleUntil(() -> readers("5106").contains("Sunita Rao 1"));

        // Back starts a new PrincipalDesk whose rows load again, and the details screen finishes.
        details.onBackPressed();
        Activity back = AppRun.next();
        assertTrue(back.getClass() == PrincipalDesk.class);
        AppRun.idleUntil(() -> rows(back).length() > 0);
        assertTrue(details.isFinishing());
    }

    @Test
    public void aStudentsSingleMessageHasNoPreviousOrNextAndBackReturnsToThePrincipalsDesk() {
        // A student reaches the desk through the drawer; a single message shows neither previous
        // nor next.
        Activity desk = drawer(AppRun.signIn("student2", "pass4"), "Principal's Desk");
        assertEquals("Principal|Welcome back|2024-07-01 08:00", rows(desk));
        Activity details = open(desk, 0);
        assertEquals("Welcome back|1/07/2024|GONE|GONE", shown(details));
        details.onBackPressed();
        assertTrue(AppRun.next().getClass() == PrincipalDesk.class);
    }

    @Test
    public void thePrincipalStepsThroughTheCircularsAndBackReturnsToThem() {
        // The principal opens Circulars, a PrincipalCircular with the same rows; next from the
        // first goes to the older message.
        Activity circulars = drawer(AppRun.signIn("principal1", "pass3"), "Circulars");
        assertTrue(circulars.getClass() == PrincipalCircular.class);
        assertEquals("Circulars", text(circulars, R.id.toolbar_title));
        assertEquals("Principal|Annual Day practice|2024-07-20 12:00, Principal|Welcome back|2024-07-01 08:00", rows(circulars));
        Activity details = open(circulars, 0);
        assertEquals("Annual Day practice|20/07/2024|GONE|VISIBLE", shown(details));
        details.findViewById(R.id.next_button).performClick();
        assertEquals("Welcome back|1/07/2024|VISIBLE|GONE", shown(details));
        details.onBackPressed();
        assertTrue(AppRun.next().getClass() == PrincipalCircular.class);
    }

    @Test
    public void aPictureThatCannotBeFetchedIsNotReportedAsSaved() {
        // Points the message's attachment at a file the server lacks; the download must report
        // failure and leave no empty file.
        AppRun.serverRow("messages", "Title", "Welcome back").put("Attachment", "http://app.example/files/gone.png"); // not on the server
        Activity details = open(AppRun.signIn("staff1", "pass2"), 1);
        assertEquals("Image could not be saved", AppRun.download(details.findViewById(R.id.downloadLay)));
        assertEquals("no empty file left", 0, AppRun.emptyFiles(details));
    }

    /** The list's rows as "top|title|date", once loaded. */
    private static String rows(Activity list) {
        ListView view = list.findViewById(R.id.listview);
        // Waits until the adapter has at least one row before reading.
        AppRun.idleUntil(() -> view.getAdapter().getCount() > 0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            // Rows are joined with ", ", each as its three texts joined by "|".
            s.append(i == 0 ? "" : ", ").append(text(row, R.id.rowTop)).append('|').append(text(row, R.id.rowTitle))
                    .append('|').append(text(row, R.id.rowBottom));
        }
        return s.toString();
    }

    private static Activity open(Activity list, int position) {
        // Called only to wait for the rows to load before clicking.
        rows(list);
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(position);
        return AppRun.next();
    }
}
