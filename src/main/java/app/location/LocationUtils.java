/*
 * Static helpers that compare locations by the distance DistanceCalculator returns and detect mock
 * fixes.
 */
package app.location;

import android.location.Location;
import android.os.Build;

import geo.DistanceCalculator;

public class LocationUtils {

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        return DistanceCalculator.distance(lat1, lng1, lat2, lng2);
    }

    /**
     * API 31 (S) and later use isMock(); older versions use isFromMockProvider().
     */
    public static boolean isMockLocation(Location l) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
               l.isMock() : l.isFromMockProvider();
    }

    public static boolean isFarApart(double lat1, double lng1, double lat2, double lng2) {
        return distanceMeters(lat1, lng1, lat2, lng2) > 100.0d;
    }

    /**
     * True only when both are non-null and at most 10 apart, while isFarApart needs more than 100.
     */
    public static boolean isNearby(Location l1, Location l2) {
        return l1 != null && l2 != null
                && distanceMeters(l1.getLatitude(), l1.getLongitude(),
                l2.getLatitude(), l2.getLongitude()) <= 10.0d;
    }
}
