/*
 * Runs a GeoQuery over a fresh database branch for each test, with the listener recording every
 * callback as a string so the exact order can be compared. Writes go to the database, and `idle`
 * runs the main looper so the listener's callbacks arrive before the assertions. Children without
 * an l location never appear. A child entering the radius is added, one leaving it or deleted is
 * removed, and changes to a child inside the radius are reported as changed or, when l changes, as
 * moved. setCenter recomputes the set and reports at once, and removeListener stops all further
 * reports.
 */
package geo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import database.binding.DatabaseError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Geo queries over the database, as the location chat runs them (radius 0.1 km). */
@RunWith(RobolectricTestRunner.class)
public class GeoQueryTest {
    /**
     * Every callback is appended here in order, and tests clear it between phases.
     */
    private final List<String> events = new ArrayList<>();
    private final ChildListener listener = new ChildListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, Coordinates location) {
            events.add("added " + dataSnapshot.getKey() + " " + location.latitude + "," + location.longitude);
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, Coordinates location) {
            events.add("changed " + dataSnapshot.getKey());
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, Coordinates location) {
            events.add("moved " + dataSnapshot.getKey());
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            events.add("removed " + dataSnapshot.getKey());
        }

        @Override
        public void onInitialLoadComplete() {
            events.add("loaded");
        }

        @Override
        public void onCancelled(DatabaseError error) {
            events.add("cancelled");
        }
    };
    private DatabaseReference messages;
    private GeoQuery query;

    @Before
    public void setUp() {
        // push() gives each test its own branch, so children from earlier tests cannot enter the
        // query.
        messages = FirebaseDatabase.getInstance().getReference().child("geo").push().child("m");
        query = new LocationQuery(messages).createGeoQuery(new Coordinates(52.0, 4.0), 0.1);
    }

    /** Writes a message at key whose location `l` is [latitude, longitude]. */
    private void put(String key, double latitude, double longitude) {
        Map<String, Object> message = new HashMap<>();
        message.put("l", Arrays.asList(latitude, longitude));
        // A plain field that lets tests change a child without moving it.
        message.put("s", "s");
        messages.child(key).setValue(message);
    }

    private void idle() {
        // Database callbacks are posted to the main looper, so nothing reaches the listener until
        // it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsChildrenWithinTheRadiusThenTheirChanges() {
        put("near", 52.0005, 4.0); // about 56 m from the centre
        put("far", 52.002, 4.0); // about 222 m
        messages.child("nowhere/s").setValue("s"); // no location
        query.addListener(listener);
        idle();
        // Only the nearby child is added, and "loaded" follows once the initial set is complete.
        assertEquals(Arrays.asList("added near 52.0005,4.0", "loaded"), events);

        events.clear();
        messages.child("near/s").setValue("d");
        put("near", 52.0004, 4.0);
        put("far", 52.0001, 4.0);
        messages.child("near").removeValue();
        idle();
        // Changing s gives "changed". Rewriting near at a new l gives "moved", then "changed"
        // because s goes back to "s". far moves to about 11 m and is added, and deleting near
        // removes it.
        assertEquals(Arrays.asList("changed near", "moved near", "changed near",
            "added far 52.0001,4.0", "removed near"), events);
    }

    @Test
    public void setCenterMovesTheSet() {
        put("a", 52.0005, 4.0);
        put("b", 52.01, 4.0);
        query.addListener(listener);
        idle();
        events.clear();

        query.setCenter(new Coordinates(52.0098, 4.0));
        // These events arrive with no idle call. Child a is about 1037 m from the new centre and
        // is removed, b is about 22 m away and is added, and the query reports loaded again.
        assertEquals(Arrays.asList("removed a", "added b 52.01,4.0", "loaded"), events);
    }

    @Test
    public void removeListenerStopsReports() {
        put("a", 52.0005, 4.0);
        query.addListener(listener);
        idle();
        query.removeListener(listener);
        events.clear();

        // This point is about 7 m east of the centre (0.0001° × 111195 m × cos 52°), well inside
        // the radius, yet it produces no event.
        put("b", 52.0, 4.0001);
        messages.child("a/s").setValue("d");
        idle();
        assertEquals(new ArrayList<String>(), events);
    }
}
