package geo;

import com.google.firebase.database.DataSnapshot;

import database.binding.DatabaseError;

/**
 * Hears of the children of a geo query's reference whose location lies within its radius.
 */
public interface ChildListener {

    /** A child came within the radius (or was there when the listener was added). */
    void onChildAdded(DataSnapshot dataSnapshot, Coordinates location);

    /** A child within the radius changed; location is where it is now. */
    void onChildChanged(DataSnapshot dataSnapshot, Coordinates location);

    /** A child within the radius moved to another location, still within it. */
    void onChildMoved(DataSnapshot dataSnapshot, Coordinates location);

    /** A child left the radius, or was removed. */
    void onChildRemoved(DataSnapshot dataSnapshot);

    /** The children within the radius have all been reported, after a start or a new centre. */
    void onInitialLoadComplete();

    void onCancelled(DatabaseError error);
}
