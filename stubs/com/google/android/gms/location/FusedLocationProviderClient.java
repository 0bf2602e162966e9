/*
 * Stand-in for play-services-location's FusedLocationProviderClient (see LocationServices): it
 * listens to LocationManager's GPS and network providers. Their locations reach the
 * LocationCallback, their turning on and off its onLocationAvailability.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    static final List<String> PROVIDERS =
        Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

    private final Context context;
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        manager = context.getSystemService(LocationManager.class);
    }

    /** Whether one of the providers is on (the high-accuracy GPS one for priority 100). */
    static boolean isOn(LocationManager manager, int priority) {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || priority != LocationRequest.PRIORITY_HIGH_ACCURACY
            && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public Task<LocationAvailability> getLocationAvailability() {
        return Tasks.forResult(new LocationAvailability(isOn(manager, 0)));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix arrives alone in its own LocationResult, whereas Play services may
                // batch several locations into one result.
                callback.onLocationResult(new LocationResult(location));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(isOn(manager, 0)));
            }

            @Override
            public void onProviderDisabled(String provider) {
                onProviderEnabled(provider);
            }
        };
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                // The request's priority is not used here: each present provider among GPS and
                // network is asked with the same interval and displacement, whereas Play services
                // picks its sources by priority.
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement,
                    listener, looper);
            }
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** A fresh location (null when none comes) from the provider that suits the priority. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>(token);
        CancellationSignal signal = new CancellationSignal();
        token.onCanceledRequested(signal::cancel);
        String provider = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
            ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.getCurrentLocation(provider, signal, context.getMainExecutor(), source::trySetResult);
        return source.getTask();
    }
}
