// Part of a plain stand-in of the Google Maps API (Play services do not run under Robolectric),
// written for this app from its call sites; it is not the real library.
package com.google.android.gms.common.api;

/** Only a field type in the app; nothing is called on it. */
public abstract class GoogleApiClient {
}
