package geo;

/**
 * Distances on the earth, taken as a sphere of the mean radius.
 */
public final class DistanceCalculator {
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private DistanceCalculator() {}

    /**
     * The great-circle distance in metres between two points given in degrees (haversine).
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double a = sinLat * sinLat
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLng * sinLng;
        return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
