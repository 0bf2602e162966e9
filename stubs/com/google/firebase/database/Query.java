/*
 * Replacement for the Firebase Realtime Database client's Query (see FirebaseDatabase): the data
 * at a path, its children taken from a start key on; listeners are called on the main thread.
 */
package com.google.firebase.database;

import database.binding.EventHandler;
import database.binding.ValueListener;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String startKey;

    Query(FirebaseDatabase database, List<String> path, String startKey) {
        this.database = database;
        this.path = path;
        this.startKey = startKey;
    }

    /** Children are always kept in key order. */
    public Query orderByKey() {
        return this;
    }

    /** The children whose key is startKey or after it (all of them when it is null). */
    public Query startAt(String startKey) {
        return new Query(database, path, startKey);
    }

    public ValueListener addValueEventListener(ValueListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueListener listener) {
        database.listen(this, listener, true);
    }

    public EventHandler addChildEventListener(EventHandler listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(EventHandler listener) {
        database.unlisten(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** The part of node that this query covers. */
    Object filter(Object node) {
        if (startKey == null) {
            return node;
        }
        NavigableMap<String, Object> children = Values.children(node).tailMap(startKey, true);
        return children.isEmpty() ? null : new TreeMap<>(children);
    }
}
