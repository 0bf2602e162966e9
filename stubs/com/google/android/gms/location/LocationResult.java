/* Stand-in for play-services-location's LocationResult (see FusedLocationProviderClient). */
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
    /**
     * This holds one location, where Play services keeps a list.
     */
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
