package com.soltarex.dpsmobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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

    /** Starts the stand-ins (once) with their seed data. */
    public static void standIns() {
        SchoolApiServer.startOnce();
        SchoolApiServer.reset();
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
        long end = System.currentTimeMillis() + 20000;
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

    /** The next screen of the app that was started (other apps' intents passed over), created and resumed. */
    public static Activity next() {
        final Intent[] intent = new Intent[1];
        idleUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent[0]).setup().get();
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

    /** Signs in from the launcher and returns the home screen the splash opens. */
    public static Activity signIn(String user, String password) {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        submit(login, "DPS01", user, password);
        SplashScreen splash = (SplashScreen) next();
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            grantPermissions(splash);
        }
        return next();
    }
}
