/*
 * Stand-in for play-services-location's SettingsClient (see LocationServices): the check fails
 * with a ResolvableApiException, whose resolution opens the location settings, while the provider
 * the request needs is off.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        for (LocationRequest locationRequest : request.requests) {
            if (!FusedLocationProviderClient.isOn(manager, locationRequest.priority)) {
                // The resolution opens the system location settings screen, while Play services'
                // resolution shows its own dialog for turning location on.
                PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                return Tasks.forException(new ResolvableApiException(new Status(
                    CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off", settings)));
            }
        }
        return Tasks.forResult(null);
    }
}
