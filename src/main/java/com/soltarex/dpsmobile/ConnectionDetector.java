package com.soltarex.dpsmobile;

import android.content.Context;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Util.isNetworkConnected(context);
    }
}
