package com.soltarex.dpsmobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soltarex.dpsmobile.app.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.SchoolApiServer;

/**
 * Runs the app under Robolectric as the device would: the stand-in servers are started once, each
 * activity the app starts is created and resumed in turn, and the main looper is idled while the
 * app waits on the network.
 */
public final class AppRun {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private AppRun() {
    }

    private static final List<Activity> opened = new ArrayList<>();
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    /**
     * Starts the stand-ins (once) with their seed data, pauses the screens an earlier test left
     * open (ViewStatus stops its timer then) and counts the app's requests from now on. Only the
     * requests seen queued are waited for: a thread an earlier test left may queue one before.
     */
    public static void standIns() {
        pauseAll();
        SchoolApiServer.startOnce();
        SchoolApiServer.reset();
        inFlight.clear();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.remove(request);
        });
    }

    /**
     * The stand-in server's live state (the seed, parsed into maps and lists; put back by
     * standIns()), for a test that needs the server to hold other data than the seed's.
     */
    public static Map<String, Object> serverState() {
        return serverField("db");
    }

    /** A static field of the stand-in server, from the one copy that runs (the system class loader's). */
    public static <T> T serverField(String name) {
        try {
            Class<?> server = Class.forName(SchoolApiServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            return ReflectionHelpers.getStaticField(server, name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in server's live row of this table (a list in its state) whose key has this value. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> serverRow(String table, String key, String value) {
        for (Map<String, Object> row : (List<Map<String, Object>>) serverState().get(table)) {
            if (value.equals(String.valueOf(row.get(key)))) return row;
        }
        throw new AssertionError("no " + table + " row with " + key + " " + value);
    }

    /** Idles until every request the app sent has been answered and handled. */
    public static void settle() {
        idleUntil(inFlight::isEmpty);
    }

    /** What Android does to a screen that is left: pause it. */
    public static void pause(Activity screen) {
        if (opened.remove(screen)) {
            try {
                ReflectionHelpers.<Instrumentation>getField(screen, "mInstrumentation").callActivityOnPause(screen);
            } catch (RuntimeException leftByAnEarlierTest) {
                // its environment is gone; nothing is left to stop
            }
        }
    }

    public static void pauseAll() {
        for (Activity screen : new ArrayList<>(opened)) {
            pause(screen);
        }
    }

    /**
     * The device's network, as a phone reports it: the given kind connected (or not), the other
     * one present but down.
     */
    public static void network(int type, int subtype, boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, subtype, true, false);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        NetworkInfo active = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
        shadowOf(active).setConnectionStatus(connected);
        shadowOf(active).setDetailedState(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen of the app that was started (other apps' intents passed over), created and
     * resumed, once the requests it sent are answered.
     */
    public static Activity next() {
        final Intent[] intent = new Intent[1];
        idleUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent[0]).setup().get();
            opened.add(activity);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Fills and submits the sign-in form of a started LoginScreen. */
    public static void submit(LoginScreen login, String school, String user, String password) {
        ((EditText) login.findViewById(R.id.edtSchoolCode)).setText(school);
        ((EditText) login.findViewById(R.id.edtUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** SplashScreen's permission request, answered by granting everything it asks for. */
    public static void grantPermissions(SplashScreen splash) {
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(SplashScreen.MY_PERMISSIONS_REQUEST_READ_CONTACTS, asked, granted);
    }

    /**
     * Signs in from the launcher, as on a new phone (a saved sign-in and granted permissions are
     * forgotten first), and returns the home screen the splash opens.
     */
    public static Activity signIn(String user, String password) {
        pauseAll();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(app).denyPermissions(PERMISSIONS);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before are passed over
        }
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        submit(login, "DPS01", user, password);
        SplashScreen splash = (SplashScreen) next();
        grantPermissions(splash);
        return next();
    }

    /** Picks the drawer item with this title and returns the screen it opens. */
    public static Activity drawer(Activity from, String title) {
        Menu menu = ((NavigationView) from.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                pause(from);
                return next();
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The map of a screen's map fragment, handed over as the app gets it. */
    public static GoogleMap map(Activity screen) {
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** A map point as text, to compare points by value. */
    public static String at(LatLng point) {
        return point.latitude + "," + point.longitude;
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a download button; the toast that ends it. */
    public static String download(View button) {
        ShadowToast.reset();
        button.performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Where a downloaded picture is saved. */
    public static File folder(Activity screen) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "DPSFulbari") : new File(screen.getFilesDir(), screen.getString(R.string.app_name));
    }

    public static int emptyFiles(Activity screen) {
        File[] empty = folder(screen).listFiles(f -> f.length() == 0);
        return empty == null ? 0 : empty.length;
    }

    /** Asks the stand-in server directly, as the app does: POST of a JSON body, the answer's body. */
    public static String post(String endpoint, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The stand-in's read history of one alert as "name 1" (read) or "name 0" (unread) entries. */
    public static String readers(String communicationUserId) {
        try {
            String body = post("Homework/CommunicationUpdate", new JSONObject()
                    .put("CommunicationUserID", communicationUserId).put("Command", "GetReadUserMessageHistory").toString());
            JSONArray rows = new JSONArray(JsonPost.unwrap(body));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < rows.length(); i++) {
                s.append(rows.getJSONObject(i).getString("UserName")).append(rows.getJSONObject(i).isNull("ReadOn") ? " 0," : " 1,");
            }
            return s.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
