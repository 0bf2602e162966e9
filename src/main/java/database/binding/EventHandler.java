package database.binding;

/**
 * An interface for listening to changes of the children at a database location.
 */
public interface EventHandler {

    void onEvent(DatabaseError error);

    /**
     * previousChildKey names the sibling this child now follows and may be null when it is first.
     */
    void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildKey);

    void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildKey);

    void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildKey);

    void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot);

}
