/*
 * Turns raw child events from a message query into MessageListener calls. Each event is posted
 * through AllavelExecutors.postToListener and handled there. Until the initial load completes,
 * added messages are collected and delivered in batches of batchSize; after it, they are delivered
 * one at a time. Messages by other users whose status is s are switched to d in the database, and
 * the user's own messages are kept so that a later list of keys can report which of them have
 * status d.
 */
package app.messaging;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import database.binding.DatabaseError;

import app.allavel.AllavelExecutors;

import chat.model.GeoPoint;

import geo.ChildListener;
import geo.Coordinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import entities.ChatMessage;

abstract class MessageListenerBase implements ChildListener, MessageListener {
    private final List<ChatMessage> pendingMessages;
    private final Map<String, Object> pendingStatusUpdates;
    private final List<ChatMessage> ownMessages;
    private final int batchSize;
    private final String uid;
    private final DatabaseReference updater;
    /**
     * Index of the last message in pendingMessages, or -1 when it is empty. With batchSize 100,
     * the 100th message makes it 99 and triggers a flush.
     */
    private int count = -1;
    private boolean initialLoadDone = false;

    MessageListenerBase(DatabaseReference reference, int batchSize, String uid) {
        this.batchSize = batchSize;
        this.uid = uid;
        updater = reference;
        pendingMessages = new ArrayList<>(batchSize);
        pendingStatusUpdates = new HashMap<>(batchSize);
        // The initial capacity is a fifth of batchSize, 20 for the location listener's 100; the
        // list still grows past that.
        ownMessages = new ArrayList<>(batchSize / 5);
    }

    private void handleChildChanged(DataSnapshot dataSnapshot) {
        ChatMessage message = dataSnapshot.getValue(ChatMessage.class);
        if (message == null) {
            return;
        }
        // Only changes to the user's own messages are reported, as status updates keyed by the
        // snapshot key.
        if (message.getUid().equals(uid)) {
            onStatusChanged(dataSnapshot.getKey(), message.getStatus());
        }
    }


    private void handleChildAdded(DataSnapshot dataSnapshot,
        Coordinates sourcePoint) {
        // Update the status of others' messages.
        ChatMessage message = dataSnapshot.getValue(ChatMessage.class);
        if (message == null) {
            return;
        }

        message.setKey(dataSnapshot.getKey());
        // The location comes from the point passed with the event, replacing any in the message;
        // the tag chat's events carry none.
        message.setLocation(sourcePoint == null ? null
            : new GeoPoint(sourcePoint.latitude, sourcePoint.longitude));

        // After the initial load, each new message from another user is delivered at once, with
        // its status cleared after any s has been written back as d.
        if (initialLoadDone) {
            if (message.getUid().equals(uid)) {
                // This is user's own message.
                return;
            }
            if (message.getStatus()
                .equals("s")) {
                // Update the status in the database.
                dataSnapshot.getRef()
                    .child("/s")
                    .setValue("d");
            }
            message.setStatus(null);
            onMessageAdded(message);
        } else {
            // Own messages are kept so handleKeysLoaded can check their status later; they
            // still join the batch.
            if (message.getUid().equals(uid)) {
                // This is user's own message.
                ownMessages.add(message);
            } else {
                if (message.getStatus()
                    .equals("s")) {
                    // Update the status in the database.
                    pendingStatusUpdates.put(String.format("/%1$s/s", message.getKey()),
                        "d");
                }
                message.setStatus(null);
            }
            pendingMessages.add(message);
            ++count;
            if (count == batchSize - 1) {
                // The same list is cleared right after onMessages returns, so a receiver that
                // keeps it must copy it.
                onMessages(pendingMessages);
                pendingMessages.clear();
                count = -1;
            }
        }

    }

    /**
     * Flushes a partial batch, writes the queued status changes, then signals completion. Setting
     * initialLoadDone first sends every event handled after this through the one-at-a-time path.
     */
    private void handleInitialLoadComplete() {
        initialLoadDone = true;
        if (count > -1) {
            onMessages(pendingMessages);
            pendingMessages.clear();
            count = -1;
        }
        if (!pendingStatusUpdates.isEmpty()) {
            updater.updateChildren(pendingStatusUpdates);
            pendingStatusUpdates.clear();
        }
        onComplete();
    }

    /**
     * For each key, finds the own message with that key and reports status d if it has it; keys
     * that match no own message are ignored.
     */
    private void handleKeysLoaded(List<String> keys) {

        for (String key : keys) {
            for (ChatMessage m : ownMessages) {
                if (key.equals(m.getKey())) {
                    if (m.getStatus()
                        .equals("d")) {
                        onStatusChanged(key, "d");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the next added messages through the initial-load path again and forgets the own
     * messages from the previous load.
     */
    private void resetLoading() {
        initialLoadDone = false;
        ownMessages.clear();
    }

    @Override
    public final void onChildMoved(DataSnapshot dataSnapshot,
        Coordinates sourcePoint) {
        // Do nothing
    }

    @Override
    public final void onInitialLoadComplete() {
        // Like the other entry points, this only posts the work; state changes happen in the
        // posted handlers.
        AllavelExecutors.postToListener(this::handleInitialLoadComplete);
    }

    @Override
    public final void onChildChanged(DataSnapshot dataSnapshot,
        Coordinates location) {
        AllavelExecutors.postToListener(() -> handleChildChanged(dataSnapshot));
    }

    @Override
    public final void onChildAdded(DataSnapshot dataSnapshot,
        Coordinates location) {
        AllavelExecutors.postToListener(() -> handleChildAdded(dataSnapshot, location));
    }

    @Override
    public final void onChildRemoved(DataSnapshot dataSnapshot) {
        // Do nothing
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        // Do nothing.
    }

    protected void onKeysLoaded(final List<String> keys) {
        AllavelExecutors.postToListener(() -> handleKeysLoaded(keys));
    }

    protected void onReset() {
        AllavelExecutors.postToListener(this::resetLoading);
    }
}
