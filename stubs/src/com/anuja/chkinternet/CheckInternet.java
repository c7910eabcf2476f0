// A small stand-in of the CheckInternet library (com.anuja.chkinternet), written for this app from
// its call sites; it is not the real library.
package com.anuja.chkinternet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network. */
public class CheckInternet {

    /** The context is not needed (some callers pass null). */
    public CheckInternet(Context context) {
    }

    /** True when the manager's active network is connected; false for a null manager. */
    @SuppressWarnings("deprecation")
    public boolean isConnected(ConnectivityManager manager) {
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
