// A plain stand-in of Pushwoosh's notification settings (com.pushwoosh.notification), written for
// this app from its call sites; it is not the real library.
package com.pushwoosh.notification;

/** Holds the notification settings the app sets. */
public class PushwooshNotificationSettings {

    private static volatile boolean multiNotificationMode;

    /** Stores the flag; this stand-in shows no notifications. */
    public static void setMultiNotificationMode(boolean on) {
        multiNotificationMode = on;
    }
}
