package geo;

import com.google.firebase.database.DatabaseReference;

/**
 * Locations kept under a database reference: each child holds its location in its field `l`, a
 * list [latitude, longitude].
 */
public class LocationQuery {
    private final DatabaseReference reference;

    public LocationQuery(DatabaseReference reference) {
        this.reference = reference;
    }

    public DatabaseReference getReference() {
        return reference;
    }

    /**
     * A query for the children within radius kilometres of center; it starts with its first
     * listener.
     */
    public GeoQuery createGeoQuery(Coordinates center, double radius) {
        return new GeoQuery(reference, center, radius);
    }
}
