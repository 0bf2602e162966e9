package geo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import database.binding.DatabaseError;
import database.binding.EventHandler;
import database.binding.ValueListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Reports the children of a reference whose location (field `l`, [latitude, longitude]) lies
 * within radius kilometres of a centre: those there at the start, then the load complete once,
 * then the changes as they happen. A new centre reports the children that come and go, and the
 * load complete again. Listens to the reference while it has listeners.
 */
public class GeoQuery {
    private final DatabaseReference reference;
    private final double radius;
    private Coordinates center;
    private final List<ChildListener> listeners = new ArrayList<>();
    /** The children that hold a location, by key. */
    private final Map<String, DataSnapshot> children = new TreeMap<>();
    private boolean loaded;
    private ValueListener loadListener;

    private final EventHandler childHandler = new EventHandler() {
        @Override
        public void onEvent(DatabaseError error) {
            report(listener -> listener.onCancelled(error));
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
            update(dataSnapshot);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
            update(dataSnapshot);
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
            // The order of the children does not matter here.
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            DataSnapshot old = children.remove(dataSnapshot.getKey());
            if (old != null && isInside(location(old))) {
                report(listener -> listener.onChildRemoved(dataSnapshot));
            }
        }
    };

    GeoQuery(DatabaseReference reference, Coordinates center, double radius) {
        this.reference = reference;
        this.center = center;
        this.radius = radius;
    }

    /**
     * Adds a listener; the first one starts the query. A later one hears of the children within
     * the radius at once when the load is complete.
     */
    public void addListener(ChildListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            reference.addChildEventListener(childHandler);
            // A single value event comes after the child events of the data that is there now.
            loadListener = new ValueListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (loadListener == this) {
                        loaded = true;
                        report(ChildListener::onInitialLoadComplete);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    report(listener -> listener.onCancelled(error));
                }
            };
            reference.addListenerForSingleValueEvent(loadListener);
        } else if (loaded) {
            for (DataSnapshot child : children.values()) {
                Coordinates location = location(child);
                if (isInside(location)) {
                    listener.onChildAdded(child, location);
                }
            }
            listener.onInitialLoadComplete();
        }
    }

    /** Removes a listener; after the last one the query stops listening to the reference. */
    public void removeListener(ChildListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            reference.removeEventListener(childHandler);
            loadListener = null;
            loaded = false;
            children.clear();
        }
    }

    public void setCenter(Coordinates center) {
        Coordinates old = this.center;
        this.center = center;
        for (DataSnapshot child : children.values()) {
            Coordinates location = location(child);
            boolean inside = isInside(location);
            if (inside && !isInside(location, old)) {
                report(listener -> listener.onChildAdded(child, location));
            } else if (!inside && isInside(location, old)) {
                report(listener -> listener.onChildRemoved(child));
            }
        }
        if (loaded) {
            report(ChildListener::onInitialLoadComplete);
        }
    }

    private void update(DataSnapshot dataSnapshot) {
        Coordinates location = location(dataSnapshot);
        DataSnapshot old = location != null ? children.put(dataSnapshot.getKey(), dataSnapshot)
            : children.remove(dataSnapshot.getKey());
        Coordinates oldLocation = old != null ? location(old) : null;
        boolean wasInside = isInside(oldLocation);
        if (isInside(location) && !wasInside) {
            report(listener -> listener.onChildAdded(dataSnapshot, location));
        } else if (isInside(location)) {
            if (oldLocation.latitude != location.latitude || oldLocation.longitude != location.longitude) {
                report(listener -> listener.onChildMoved(dataSnapshot, location));
            }
            report(listener -> listener.onChildChanged(dataSnapshot, location));
        } else if (wasInside) {
            report(listener -> listener.onChildRemoved(dataSnapshot));
        }
    }

    private boolean isInside(Coordinates location) {
        return isInside(location, center);
    }

    private boolean isInside(Coordinates location, Coordinates from) {
        return location != null && DistanceCalculator.distance(from.latitude, from.longitude,
            location.latitude, location.longitude) <= radius * 1000;
    }

    private void report(Consumer<ChildListener> event) {
        for (ChildListener listener : new ArrayList<>(listeners)) {
            event.accept(listener);
        }
    }

    /** The child's location from its field `l`, or null when it has none. */
    private static Coordinates location(DataSnapshot dataSnapshot) {
        Object value = dataSnapshot.getValue();
        Object l = value instanceof Map ? ((Map<?, ?>) value).get("l") : null;
        if (l instanceof List && ((List<?>) l).size() == 2 && ((List<?>) l).get(0) instanceof Number
            && ((List<?>) l).get(1) instanceof Number) {
            return new Coordinates(((Number) ((List<?>) l).get(0)).doubleValue(),
                ((Number) ((List<?>) l).get(1)).doubleValue());
        }
        return null;
    }
}
