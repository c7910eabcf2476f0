/*
 * Drives the parents' details screen under Robolectric: each test signs in, opens the screen from
 * the drawer and uses the pencil/check button both to enter edit mode and to submit. The helper
 * open stores the activity in profile, and type, tapEditButton, icon and pick all look their views
 * up there, so open must run first in every test. The toast returned by tapEditButton shows which
 * check failed or that the save went through. Saved values are checked by opening the screen again
 * from the drawer, which replaces profile.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.settle;
import static com.soltarex.dpsmobile.AppRun.shown;
import static com.soltarex.dpsmobile.AppRun.signIn;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarex.dpsmobile.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parents' details, edited and saved from EditProfile (FragmentFatherDetails). */
@RunWith(RobolectricTestRunner.class)
public class ParentDetailsTest {
    /**
     * The mother's e-mail, mobile, occupation and nationality fields, in the order the checks run;
     * FATHER lists the father's four in the same order, so index i in either array matches
     * messages[i] in the ordering test.
     */
    private static final int[] MOTHER = {R.id.emailmother, R.id.mobilemother, R.id.divisionmother, R.id.nationalitytxtmother};
    private static final int[] FATHER = {R.id.email, R.id.mobile, R.id.division, R.id.nationalitytxt};
    /**
     * Expected toasts, compared character for character, so any change of wording on the screen
     * breaks these tests.
     */
    private static final String EMAIL = "Please Enter Valid Email Id.", MOBILE = "Please Enter Valid Mobile Number.",
            OCCUPATION = "Please Enter Occupation", NATIONALITY = "Please Select Nationality",
            SAVED = "Parent Profile Updated Successfully";
    /**
     * Set by open and reassigned whenever a test reopens the screen from the drawer; every helper
     * below reads it.
     */
    private Activity profile;

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    private Activity open(String user, String password) {
        // Signs in, then picks the "Parent Details" entry of the drawer on the activity that
        // sign-in returned.
        profile = drawer(signIn(user, password), "Parent Details");
        return profile;
    }

    private void type(int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /** A tap on the pencil / check button; the toast it leads to (null: none). */
    private String tapEditButton() {
        // Clears earlier toasts first, so a null result means this tap showed none, rather than an
        // older toast being read back.
        ShadowToast.reset();
        profile.findViewById(R.id.btnEditProfile).performClick();
        // The latest toast is read only after settle returns.
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private int icon() {
        // The icon is the button's background bitmap; Robolectric records the drawable resource a
        // bitmap was created from, so the id tells pencil_circle (view mode) from
        // checkbox_marked_circle (edit mode).
        BitmapDrawable icon = (BitmapDrawable) profile.findViewById(R.id.btnEditProfile).getBackground();
        return shadowOf(icon.getBitmap()).getCreatedFromResId();
    }

    private void pick(int field, String title, int position) {
        profile.findViewById(field).performClick();
        // The newest dialog is taken to be the picker this click opened, and its title is checked
        // to prove it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.titledialog)).getText().toString());
        ListView list = dialog.findViewById(R.id.listsenddigital);
        // The row view is built from the adapter and passed with the position as both position and
        // id; the dialog must close once a row is chosen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editedDetailsAreSavedAndShownWhenReopened() {
        open("student1", "pass1");
        assertEquals("Parent Details", text(profile, R.id.toolbar_title));
        // The edit button in the layout must be the very object held in Util.viewprofile.
        assertSame(Util.viewprofile, profile.findViewById(R.id.btnEditProfile));
        assertEquals("rajesh.sharma@example.com", text(profile, R.id.email));
        assertEquals("9876543210", text(profile, R.id.mobile));
        assertEquals("Doctor", text(profile, R.id.divisionmother));
        assertEquals("Indian", text(profile, R.id.nationalitytxtmother));
        // In view mode the fields are disabled and the icon is the pencil.
        assertFalse(profile.findViewById(R.id.mobile).isEnabled());
        assertEquals(R.drawable.pencil_circle, icon());

        // Entering edit mode shows no toast, enables the fields and swaps the icon to the check
        // mark.
        assertEquals(null, tapEditButton());
        assertTrue(profile.findViewById(R.id.mobile).isEnabled());
        assertEquals(R.drawable.checkbox_marked_circle, icon());
        // Kept so the next assertion can show that tapping the father's nationality opened no new
        // dialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.nationalitytxt).performClick(); // occupations set: no DefaultValues, no picker
        assertSame(latest, ShadowDialog.getLatestDialog());
        // A "+91-" prefix is accepted, as the mobile rules test also shows.
        type(R.id.mobile, "+91-9123456789");
        type(R.id.emailmother, "priya@sharma.in");
        type(R.id.divisionmother, "Surgeon");
        type(R.id.nationalitytxt, "Nepalese"); // typed, not picked
        // This second tap validates and saves; on success the fields are disabled again and the
        // icon returns to the pencil.
        assertEquals(SAVED, tapEditButton());
        assertFalse(profile.findViewById(R.id.mobile).isEnabled());
        assertEquals(R.drawable.pencil_circle, icon());

        // Typed values persist after reopening, while the father's e-mail, left alone, keeps its
        // first value.
        profile = drawer(profile, "Parent Details");
        assertEquals("+91-9123456789", text(profile, R.id.mobile));
        assertEquals("priya@sharma.in", text(profile, R.id.emailmother));
        assertEquals("Surgeon", text(profile, R.id.divisionmother));
        assertEquals("rajesh.sharma@example.com", text(profile, R.id.email));
        assertEquals("Nepalese", text(profile, R.id.nationalitytxt));
    }

    @Test
    public void aSaveAnsweredWithoutAnAckIsNotReportedAsSaved() {
        open("student1", "pass1");
        // Three taps: edit, save (which succeeds), edit again, so the tap under the redirected
        // host is a save.
        tapEditButton();
        assertEquals(SAVED, tapEditButton());
        tapEditButton();
        // Kept so the finally block can restore it; APPLICATION_HOST_URL is static and would
        // otherwise leak into later tests.
        String api = Const.APPLICATION_HOST_URL;
        Const.APPLICATION_HOST_URL = api + Const.URL_ProfileUser + "?"; // answered by the details: a row with no ACK
        try {
            // The reply to this save carries no acknowledgement, so no toast at all is shown.
            assertEquals(null, tapEditButton());
        } finally {
            Const.APPLICATION_HOST_URL = api;
        }
    }

    @Test
    public void theChecksRunMotherFirstThenFatherEmailMobileOccupationNationality() {
        open("student1", "pass1");
        tapEditButton();
        // Row 0 is the mother and row 1 the father: a bad e-mail, a bad mobile, an empty
        // occupation, and a nationality that is empty or the "Select Nationality" placeholder.
        String[][] bad = {{"x", "123", "", ""}, {"y", "456", "", "Select Nationality"}};
        String[][] good = {{"m@example.com", "9000000001", "Doctor", "Indian"}, {"f@example.com", "9000000002", "Engineer", "Indian"}};
        String[] messages = {EMAIL, MOBILE, OCCUPATION, NATIONALITY};
        // All eight fields are made bad first, so each tap can pass only the fields put right
        // before it.
        for (int parent = 0; parent < 2; parent++) {
            for (int i = 0; i < 4; i++) type((parent == 0 ? MOTHER : FATHER)[i], bad[parent][i]);
        }
        // Each round taps, expects the message for field i, then puts that field right: the first
        // tap gives EMAIL for the mother, the next MOBILE, and after her four the father's e-mail
        // fails; eight failures, then SAVED.
        for (int parent = 0; parent < 2; parent++) {
            for (int i = 0; i < 4; i++) {
                assertEquals(messages[i], tapEditButton());
                // A failed check leaves the screen in edit mode.
                assertTrue(profile.findViewById(R.id.email).isEnabled());
                type((parent == 0 ? MOTHER : FATHER)[i], good[parent][i]);
            }
        }
        assertEquals(SAVED, tapEditButton());
    }

    @Test
    public void theEmailAndIndianMobileRules() {
        open("student1", "pass1");
        tapEditButton();
        type(R.id.mobilemother, "1"); // the next check after the mother's e-mail
        // Each accepted address moves the failure on to the mobile check; the third shows that
        // surrounding spaces are accepted. The address itself is the assertion's message.
        for (String ok : new String[] {"priya.sharma@example.com", "a_b-c+tag@mail.example.co.in", " m@example.com "}) {
            type(R.id.emailmother, ok);
            assertEquals(ok, MOBILE, tapEditButton());
        }
        // Rejected: no @, a space, an underscore in the domain, a one-letter last part.
        for (String bad : new String[] {"plainaddress", "a b@example.com", "a@exa_mple.com", "a@example.c"}) {
            type(R.id.emailmother, bad);
            assertEquals(bad, EMAIL, tapEditButton());
        }
        type(R.id.emailmother, "priya.sharma@example.com");
        type(R.id.divisionmother, ""); // the next check after the mother's mobile
        // Accepted: ten digits starting with 9 or 7, an optional "+91-" prefix, surrounding
        // spaces; each moves the failure on to the occupation check.
        for (String ok : new String[] {"9876543210", "+91-9876543210", " 7876543210 "}) {
            type(R.id.mobilemother, ok);
            assertEquals(ok, OCCUPATION, tapEditButton());
        }
        // Rejected: a leading 5, nine digits, "+91" followed by a space, and a hyphen inside the
        // number.
        for (String bad : new String[] {"5876543210", "987654321", "+91 9876543210", "98765-43210"}) {
            type(R.id.mobilemother, bad);
            assertEquals(bad, MOBILE, tapEditButton());
        }
    }

    @Test
    public void unsetOccupationsLoadThePickersWhichFillTheFields() {
        open("student3", "pass5"); // both occupations unset, nationality "0"
        assertEquals("", text(profile, R.id.division));
        assertEquals("", text(profile, R.id.nationalitytxt));
        // imageclick4 is hidden in view mode; after the edit tap both imageclick4 and imageclick5
        // show.
        assertFalse(shown(profile, R.id.imageclick4));
        tapEditButton();
        assertTrue(shown(profile, R.id.imageclick4) && shown(profile, R.id.imageclick5));
        // The father's profession picker opens from professionlinear and the mother's from
        // divisionmother itself; in these lists row 2 gives Teacher and row 1 Doctor, and
        // nationality rows 1 and 2 give Nepalese and Bhutanese.
        pick(R.id.professionlinear, "Select Profession", 2);
        pick(R.id.nationalitytxt, "Select Nationality", 1);
        pick(R.id.divisionmother, "Select Profession", 1);
        pick(R.id.spi_arr3mother, "Select Nationality", 2);
        assertEquals("Teacher", text(profile, R.id.division));
        assertEquals("Nepalese", text(profile, R.id.nationalitytxt));
        assertEquals("Doctor", text(profile, R.id.divisionmother));
        assertEquals("Bhutanese", text(profile, R.id.nationalitytxtmother));
        // The picked values save and show again after reopening.
        assertEquals(SAVED, tapEditButton());

        profile = drawer(profile, "Parent Details");
        assertEquals("Teacher", text(profile, R.id.division));
        assertEquals("Nepalese", text(profile, R.id.nationalitytxt));
        assertEquals("Doctor", text(profile, R.id.divisionmother));
        assertEquals("Bhutanese", text(profile, R.id.nationalitytxtmother));
    }
}
