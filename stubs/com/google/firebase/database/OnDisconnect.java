/*
 * Replacement for the Firebase Realtime Database client's OnDisconnect (see FirebaseDatabase):
 * a write kept until the connection drops (FirebaseDatabase.goOffline()).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class OnDisconnect {
    private final FirebaseDatabase database;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        return database.onDisconnect(path, value);
    }
}
