// A plain stand-in of the Pushwoosh push service (com.pushwoosh), written for this app from its call
// sites; it is not the real library and talks to no server.
package com.pushwoosh;

import java.util.UUID;

/** Registration hands out one made-up push token per process. */
public class Pushwoosh {

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    private String token;

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    /** Registers at once; the token is made on the first call and kept for the process. */
    public synchronized void registerForPushNotifications() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
    }

    /** The token, or null before registering. */
    public synchronized String getPushToken() {
        return token;
    }
}
