package com.soltarex.dpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The connection drops on the splash and the alerts cached in SQLite are read offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The Wi-Fi goes down while the splash runs: the system's CONNECTIVITY_ACTION broadcast. */
    private static void dropConnection() {
        AppRun.network(ConnectivityManager.TYPE_WIFI, 0, false);
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        lost.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        app().sendBroadcast(lost);
    }

    /** SplashScreen_Offline, then the offline alerts screen it opens. */
    private static PrincipalDeskOffline goOffline() {
        assertEquals(SplashScreen_Offline.class, AppRun.next().getClass());
        assertEquals("Internet Connection Lost. Switching to Offline Mode.", ShadowToast.getTextOfLatestToast());
        return (PrincipalDeskOffline) AppRun.next();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.rowTitle)).getText().toString();
    }

    @Test
    public void alertsCachedOnlineAreReadOfflineWhenTheConnectionDrops() throws Exception {
        // online: student1 opens the alerts from the drawer, which caches them
        Activity alerts = AppRun.drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        assertEquals(AlertNotification.class, alerts.getClass());
        ListView online = alerts.findViewById(R.id.listview);
        AppRun.idleUntil(() -> online.getAdapter() != null && online.getAdapter().getCount() == 3);

        // a later start of the app (nothing left in memory) loses the connection on the splash
        Util.STID = Util.strUserID = null;
        Util.uaUserName.clear();
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(LoginScreen.class).setup();
        assertEquals(SplashScreen.class, AppRun.next().getClass());
        dropConnection();
        PrincipalDeskOffline desk = goOffline();

        assertTrue(Util.offline);
        assertEquals("[Aarav Sharma]", Util.uaUserName.toString());
        assertEquals("501", Util.STID);
        assertEquals("1001", Util.strUserID);
        ListView list = desk.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Fee reminder", title(list, 0)); // newest first, as they were cached
        assertEquals("Sports Day", title(list, 1));
        assertEquals("Bus running late", title(list, 2));

        // a tap opens the alert from the cache; nothing is sent to the server
        shadowOf(list).performItemClick(0);
        Activity details = AppRun.next();
        assertEquals(AlertNotification_Details.class, details.getClass());
        assertEquals("Fee reminder", ((TextView) details.findViewById(R.id.txtSubjectDetail)).getText().toString());
        assertEquals("The second term fee is due by 31 July.",
                ((TextView) details.findViewById(R.id.textmassage)).getText().toString());
        Thread.sleep(500); // time for a request, had one been sent
        assertEquals("Aarav Sharma 0,", AppRun.readers("5008"));

        details.onBackPressed();
        Activity back = AppRun.next();
        assertEquals(PrincipalDeskOffline.class, back.getClass());
        assertEquals(3, ((ListView) back.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void withNothingCachedTheOfflineListShowsItsEmptyText() {
        // the connection drops on the very first splash, before any account was read
        AppRun.network(ConnectivityManager.TYPE_WIFI, 0, true);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        AppRun.submit(login, "DPS01", "student1", "pass1");
        assertEquals(SplashScreen.class, AppRun.next().getClass());
        dropConnection();
        PrincipalDeskOffline desk = goOffline();

        assertTrue(Util.offline);
        assertTrue(Util.uaUserName.isEmpty());
        ListView list = desk.findViewById(R.id.listview);
        assertEquals(0, list.getAdapter().getCount());
        TextView empty = desk.findViewById(R.id.emptytext);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("NO RECORD FOUND", empty.getText().toString());
        assertFalse(list.getVisibility() == View.VISIBLE);
    }
}
