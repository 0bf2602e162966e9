/*
 * Replacement for the Firebase Realtime Database client (no client is served here and no server
 * runs, see README): one in-memory tree of values shared by the whole process. Writes apply at
 * once; listeners hear of them on the main thread. A server timestamp is first the client's
 * estimate, then the server's time when it confirms the write (as with Firebase's server).
 * `.info/connected` is true until goOffline(), which also applies the onDisconnect() writes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import database.binding.EventHandler;
import database.binding.ValueListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS =
        "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** The whole tree: nested key-ordered maps, never changed in place (snapshots share them). */
    private Object root = Values.toTree(
        Collections.singletonMap(".info", Collections.singletonMap("connected", true)), 0);
    private final List<Registration> registrations = new ArrayList<>();
    private final Map<String, Object> disconnectWrites = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final int[] lastRandom = new int[12];
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /** Drops the connection: the onDisconnect() writes apply and `.info/connected` turns false. */
    public synchronized void goOffline() {
        disconnectWrites.put(".info/connected", false);
        write(Collections.emptyList(), new LinkedHashMap<>(disconnectWrites));
        disconnectWrites.clear();
    }

    public synchronized void goOnline() {
        write(Collections.emptyList(), Collections.singletonMap(".info/connected", true));
    }

    /** Applies each value of updates at path + its key, as one change, and tells the listeners. */
    synchronized Task<Void> write(List<String> path, Map<String, Object> updates) {
        long estimate = System.currentTimeMillis();
        List<List<String>> stamps = new ArrayList<>();
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            List<String> target = DatabaseReference.append(path, update.getKey());
            Object value = Values.toTree(update.getValue(), estimate);
            stamps(target, value, Values.toTree(update.getValue(), estimate + 1), stamps);
            if (target.isEmpty()) {
                // The root keeps `.info`, which no write of the app's replaces.
                TreeMap<String, Object> tree = new TreeMap<>(Values.KEY_ORDER);
                if (value instanceof Map) {
                    tree.putAll(Values.children(value));
                }
                tree.put(".info", Values.children(root).get(".info"));
                root = tree;
            } else {
                root = put(root, target, 0, value);
            }
        }
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration registration : registrations) {
            Object before = registration.last;
            Object now = registration.query.filter(get(registration.query.path));
            registration.last = now;
            if (Objects.equals(before, now)) {
                continue;
            }
            if (registration.listener instanceof ValueListener) {
                valueEvents.add(valueEvent(registration, now));
            } else {
                childEvents.addAll(childEvents(registration, before, now));
            }
        }
        childEvents.addAll(valueEvents);
        for (Runnable event : childEvents) {
            new Handler(Looper.getMainLooper()).post(event);
        }
        if (!stamps.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> confirm(stamps, estimate));
        }
        return Tasks.forResult(null);
    }

    /** The paths under node where a server timestamp was written (node and later differ there). */
    private static void stamps(List<String> path, Object node, Object later, List<List<String>> out) {
        if (node instanceof Map) {
            Values.children(node).forEach((key, child) ->
                stamps(DatabaseReference.append(path, key), child, Values.children(later).get(key), out));
        } else if (!Objects.equals(node, later)) {
            out.add(path);
        }
    }

    /**
     * The server's answer to a write holding server timestamps: its time, after the client sent
     * the write, replaces the estimate wherever that is still there.
     */
    private synchronized void confirm(List<List<String>> stamps, long estimate) {
        long time = Math.max(System.currentTimeMillis(), estimate + 1);
        Map<String, Object> updates = new LinkedHashMap<>();
        for (List<String> stamp : stamps) {
            if (Objects.equals(get(stamp), estimate)) {
                updates.put(String.join("/", stamp), time);
            }
        }
        if (!updates.isEmpty()) {
            write(Collections.emptyList(), updates);
        }
    }

    synchronized Task<Void> onDisconnect(List<String> path, Object value) {
        disconnectWrites.put(String.join("/", path), value);
        return Tasks.forResult(null);
    }

    /** Registers a listener (once: it hears the current value only) and sends it the current data. */
    synchronized void listen(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener);
        registration.last = query.filter(get(query.path));
        List<Runnable> events = listener instanceof ValueListener
            ? Collections.singletonList(valueEvent(registration, registration.last))
            : childEvents(registration, null, registration.last);
        if (!once) {
            registrations.add(registration);
        }
        for (Runnable event : events) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }

    synchronized void unlisten(List<String> path, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    /** A key of 8 characters of time and 12 random ones; later keys sort after earlier ones. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        StringBuilder key = new StringBuilder();
        for (int shift = 42; shift >= 0; shift -= 6) {
            key.append(PUSH_CHARS.charAt((int) (now >>> shift) & 63));
        }
        if (now != lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        } else {
            // Same millisecond: count up, so that the key still sorts after the last one.
            int i = lastRandom.length - 1;
            while (lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            lastRandom[i]++;
        }
        for (int digit : lastRandom) {
            key.append(PUSH_CHARS.charAt(digit));
        }
        return key.toString();
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = Values.children(node).get(key);
        }
        return node;
    }

    /** A copy of node with value at path (removed when null); emptied maps disappear. */
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(Values.children(node));
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private Runnable valueEvent(Registration registration, Object node) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), node);
        return registration.post(() -> ((ValueListener) registration.listener).onDataChange(snapshot));
    }

    private List<Runnable> childEvents(Registration registration, Object before, Object now) {
        NavigableMap<String, Object> old = Values.children(before);
        NavigableMap<String, Object> current = Values.children(now);
        EventHandler handler = (EventHandler) registration.listener;
        DatabaseReference ref = registration.query.getRef();
        List<Runnable> events = new ArrayList<>();
        for (Map.Entry<String, Object> child : old.entrySet()) {
            if (!current.containsKey(child.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                events.add(registration.post(() -> handler.onChildRemoved(snapshot)));
            }
        }
        for (Map.Entry<String, Object> child : current.entrySet()) {
            Object was = old.get(child.getKey());
            DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
            String previous = current.lowerKey(child.getKey());
            if (was == null) {
                events.add(registration.post(() -> handler.onChildAdded(snapshot, previous)));
            } else if (!was.equals(child.getValue())) {
                events.add(registration.post(() -> handler.onChildChanged(snapshot, previous)));
            }
        }
        return events;
    }

    /** A listener at a query, with the data it last heard of. */
    private static final class Registration {
        final Query query;
        final Object listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** The event, run only while the listener is still registered. */
        Runnable post(Runnable event) {
            return () -> {
                if (active) {
                    event.run();
                }
            };
        }
    }
}
