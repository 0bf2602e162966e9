package database.binding;

/**
 * A callback interface for listening to single value changes at an endpoint
 *
 */
public interface ValueListener {

    /**
     * A callback that allows the caller to handle database events
     */
    void onCancelled(DatabaseError error);

    /**
     * Called with a snapshot of the data at the endpoint
     */
    void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot);
}
