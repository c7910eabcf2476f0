package com.soltarex.dpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.pushwoosh.Pushwoosh;
import com.soltarex.dpsmobile.database.DatabaseHandler;
import com.soltarex.dpsmobile.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Sign in from the launcher, the splash's account set-up and the home of each user type. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    private static Application app() {
        // The application of the current Robolectric sandbox; prefs() and DatabaseHandler both
        // read through it.
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the app from its launcher with the saved sign-in: LoginScreen hands on to SplashScreen. */
    private static SplashScreen restart() {
        // Empties the queue of started intents that Robolectric records, so the activity taken
        // next comes from this launch and not from an earlier sign-in.
        shadowOf(app()).clearNextStartedActivities();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // With a sign-in already saved, LoginScreen must finish during setup and never show its
        // form, so no btnLogin view exists in it.
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.btnLogin));
        // The cast fails the test if anything other than SplashScreen was started.
        return (SplashScreen) AppRun.next();
    }

    @Test
    public void aStudentSignsInAndTheSplashSetsUpTheAccountAndOpensBusTracking() {
        Activity home = AppRun.signIn("student1", "pass1");

        assertEquals(ViewStatus.class, home.getClass());
        SharedPreferences p = prefs();
        // A value of "no" marks that set-up is done; the test for an rejected account expects it
        // back at "yes" after being sent to sign-in.
        assertEquals("no", p.getString("firstTime", null));
        assertEquals("1001", p.getString("userId", null));
        assertEquals("STUD", p.getString("usertype", null));
        assertEquals("http://app.example/api/", p.getString("ApiLink", null));
        assertEquals("Greenfield Valley Public School", p.getString("SchoolName", null));
        assertEquals("DPS01", p.getString("SchoolCode", null));
        // the current account, the push token, the FTP servers and the profile image
        assertEquals("501", Util.STID);
        assertEquals("501", Util.StudentId);
        assertEquals("1001", Util.strUserID);
        assertNotNull(Util.RegistrationId);
        // The registration id must equal the push library's own token, not merely be non-null.
        assertEquals(Pushwoosh.getInstance().getPushToken(), Util.RegistrationId);
        assertEquals("dpsftp", Util.FTPUserName[1]);
        assertEquals("homework", Util.FTPURL[1]);
        assertEquals(1, Util.uauserimages.size());
        assertNotNull(Util.uauserimages.get(0));
        // the account cached in SQLite for offline use
        ArrayList<GetChildrenList> cached = new DatabaseHandler(app()).getAllChildrenList();
        assertEquals(1, cached.size());
        assertEquals("501", cached.get(0).getSTUserId());
        assertEquals("Aarav Sharma", cached.get(0).getUserName());
        assertTrue(cached.get(0).getImage().length > 0);
    }

    @Test
    public void aWrongSchoolCodeOrPasswordKeepsTheForm() {
        AppRun.network(ConnectivityManager.TYPE_WIFI, 0, true);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();

        // Both bad submits go to the same form; each wait looks for its own toast text, so the
        // second check cannot be met by the first toast.
        AppRun.submit(login, "XYZ99", "student1", "pass1");
        AppRun.idleUntil(() -> "Invalid School Code".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.submit(login, "DPS01", "student1", "wrong");
        AppRun.idleUntil(() -> "Invalid User Name or Password".equals(ShadowToast.getTextOfLatestToast()));

        // Neither attempt may start an activity, save the first-time flag or close the form.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(prefs().getString("firstTime", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLaterStartGoesStraightToTheSplashAndKeepsOneCachedRowPerAccount() {
        AppRun.signIn("student1", "pass1");
        // Blanked so that the check after restart proves the splash sets the school code again
        // instead of keeping the value left by the first sign-in.
        Util.mSchoolCode = "";

        SplashScreen splash = restart();
        assertEquals("DPS01", Util.mSchoolCode);
        // the permissions were granted on the first start: no new request
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(ViewStatus.class, AppRun.next().getClass());

        // A second pass through the splash must replace the cached row, not append one: there is
        // still exactly one row for the account.
        ArrayList<GetChildrenList> cached = new DatabaseHandler(app()).getAllChildrenList();
        assertEquals(1, cached.size());
        assertEquals("501", cached.get(0).getSTUserId());
    }

    @Test
    public void anAccountTheServerNoLongerKnowsReturnsToSignIn() {
        AppRun.signIn("student1", "pass1");
        // Swaps the saved user id for one the test expects the server not to know, so the next
        // start's account check fails.
        prefs().edit().putString("userId", "9999").commit();

        restart();
        Activity next = AppRun.next();

        assertEquals(LoginScreen.class, next.getClass());
        assertNotNull(next.findViewById(R.id.btnLogin));
        // Being sent back to sign-in resets the saved account: firstTime "yes", userId "0", and an
        // empty user name and user type.
        assertEquals("yes", prefs().getString("firstTime", null));
        assertEquals("0", prefs().getString("userId", null));
        assertEquals("", prefs().getString("username", null));
        assertEquals("", prefs().getString("usertype", null));
    }

    @Test
    public void aServerThatDoesNotAnswerShowsErrorMessageAndRetryAsksAgain() {
        // saved sign-in whose API address is a closed port
        prefs().edit().putString("firstTime", "no").putString("SchoolCode", "DPS01").putString("userId", "1001")
                .putString("usertype", "STUD").putString("username", "student1").putString("password", "pass1")
                .putString("ApiLink", "http://127.0.0.1:9/api/").commit();
        AppRun.network(ConnectivityManager.TYPE_WIFI, 0, true);
        // Cleared so that idleUntil can tell when school validation has filled it in again.
        Util.DBName = null;
        SplashScreen splash = restart();
        AppRun.idleUntil(() -> Util.DBName != null); // the school is validated first
        AppRun.grantPermissions(splash);

        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error Message", shadowOf(error).getTitle().toString());
        // The dialog's text is the app's shared error message from Util.ErrorResonseMsg.
        assertEquals(Util.ErrorResonseMsg, shadowOf(error).getMessage().toString());
        assertEquals("Retry", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Retry while the server is still unreachable must show a new dialog; the wait compares
        // identity with the first dialog, so the same dialog shown again would not count.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != error
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(error, again);
        assertEquals("Error Message", shadowOf(again).getTitle().toString());

        // the server answers again: Retry goes on to the home screen
        Const.APPLICATION_HOST_URL = "http://app.example/api/";
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ViewStatus.class, AppRun.next().getClass());
    }

    @Test
    public void aProfilePathThatIsNoAddressGetsTheDefaultPicture() {
        AppRun.serverRow("users", "UserID", "1001").put("Path", "");
        assertEquals(ViewStatus.class, AppRun.signIn("student1", "pass1").getClass());
        // An empty path still yields exactly one non-null profile image: the default picture.
        assertEquals(1, Util.uauserimages.size());
        assertNotNull(Util.uauserimages.get(0));
    }
}
