package app.messaging;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import database.binding.DatabaseError;
import database.binding.ValueListener;

/**
 * The tag chat's messages: the children of a reference in key order, from keyBegin on (all of them
 * when it is null). Its listener hears of each one, then of the initial load complete once the
 * children there at the start are all reported.
 */
class TagQuery {
    private final DatabaseReference reference;
    private final Query query;
    private TagListenerBase listener;
    private ValueListener loadListener;

    TagQuery(DatabaseReference reference, String keyBegin) {
        this.reference = reference;
        query = reference.orderByKey().startAt(keyBegin);
    }

    DatabaseReference getReference() {
        return reference;
    }

    void addListener(TagListenerBase listener) {
        this.listener = listener;
        query.addChildEventListener(listener);
        // A single value event comes after the child events of the data that is there now.
        loadListener = new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (loadListener == this) {
                    listener.onInitialLoadComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onCancelled(error);
            }
        };
        query.addListenerForSingleValueEvent(loadListener);
    }

    void removeListener() {
        query.removeEventListener(listener);
        loadListener = null;
    }
}
