// Stand-in for Google Play services' ConnectionResult: the value a failed GoogleApiClient connection reports.
package com.google.android.gms.common;

/**
 * Handed to OnConnectionFailedListener; this stand-in never fails to connect, so it carries nothing.
 */
public final class ConnectionResult {
}
