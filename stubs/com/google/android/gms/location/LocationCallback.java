// Stand-in for Google Play services' LocationCallback: the receiver of location updates (none are sent here).
package com.google.android.gms.location;

public abstract class LocationCallback {
}
