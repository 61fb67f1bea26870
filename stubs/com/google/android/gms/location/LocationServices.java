// Stand-in for Google Play services' LocationServices: entry points, served by the framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    /**
     * Answers SUCCESS when any framework location provider is enabled, else RESOLUTION_REQUIRED
     * resolved by the device's location settings screen.
     */
    public static final SettingsApi SettingsApi = (client, request) -> {
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)
                    && manager.isProviderEnabled(provider)) {
                return new PendingResult<>(new LocationSettingsResult(
                        new Status(LocationSettingsStatusCodes.SUCCESS, null)));
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))));
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
