/*
 * Adapts the database's child events to MessageListenerBase's handlers, which take a location:
 * additions and changes are passed on with null coordinates, moves are dropped, and an error event
 * is treated as a cancellation.
 */
package app.messaging;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import database.binding.DatabaseError;
import database.binding.EventHandler;

import geo.Coordinates;

/**
 * Listens to a TagQuery with MessageListenerBase's batching (100 messages) and status rules; the
 * tag chat's messages have no location.
 */
abstract class TagListenerBase extends MessageListenerBase implements EventHandler {

    TagListenerBase(DatabaseReference reference, String uid) {
        super(reference, 100, uid);
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
        // The cast selects the Coordinates overload rather than calling this two-argument String
        // method again.
        onChildAdded(dataSnapshot, (Coordinates) null);
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
        onChildChanged(dataSnapshot, (Coordinates) null);
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
        // Do nothing
    }

    @Override
    public void onEvent(DatabaseError error) {
        onCancelled(error);
    }
}
