/*
 * Connects the chat screens to the realtime database: it picks message paths from the current
 * location and tag settings, starts and stops the live message listeners, sends, deletes and marks
 * messages, and reads or writes user profile, ban and connection data. Messages are listened to
 * only through the MessageQuery from getMessageQuery, whose start builds either a geo listener
 * under LocationMsg or LocationTagMsg or a tag listener under TagMsg. The geoQuery, tagQuery,
 * messageQuery, connectedListener and userListener fields hold the running state, and
 * stopListening tears down the message part. The connection state in connectedLiveData also
 * decides whether fetchState shows fetching and whether a send is attempted.
 */
package app.messaging;

import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.chat2.ServiceLocator;
import app.allavel.AppLogger;
import app.allavel.LocationState;
import app.allavel.SettingsManager;
import app.location.LocationTracker;

import chat.model.ErrorCode;
import chat.model.GeoPoint;

import com.obdero.allavel.authentication.AuthRepository;

import database.binding.BindingException;
import database.binding.DatabaseError;
import database.binding.ServerValues;
import database.binding.ValueListener;

import geo.Coordinates;
import geo.GeoQuery;
import geo.LocationQuery;

import entities.BanData;
import entities.ChatMessage;
import entities.DeviceInfoRecord;
import entities.Quote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class DeviceService {
    /**
     * Root reference; every path below is built relative to it with child().
     */
    private final DatabaseReference database;
    private final SettingsManager appState;
    private final AuthRepository authManager;
    /**
     * Shared with the UI through getFetchState. The message listeners set it to fetching, and it
     * is cleared on completion, on disconnection or by stopListening.
     */
    private final FetchState fetchState;
    /**
     * Holds null until the first .info/connected update is applied, then the last applied state.
     * sendMessage treats null as disconnected, while the listeners treat null as possibly
     * connected.
     */
    private final MutableLiveData<Boolean> connectedLiveData;
    /**
     * Non-null while registered; this is the guard that makes a second startConnectionListener
     * call do nothing.
     */
    private ValueListener connectedListener;
    /**
     * Non-null while registered; this is the guard that makes repeated listenUserProfile calls do
     * nothing.
     */
    private ValueListener userListener;
    /**
     * Non-null exactly while a location listener runs; updateLocation uses it to choose between
     * starting a listener and re-centring the existing one.
     */
    private GeoQuery geoQuery;
    private LocationMessageListener locationMessageListener;
    /**
     * Created lazily by getMessageQuery and set to null by stopListening. The listeners read its
     * callback and keys task in their constructors, and deferred start steps compare against it to
     * see whether they were cancelled.
     */
    private MessageQuery messageQuery;
    private TagQuery tagQuery;

    public DeviceService() {
        database = FirebaseDatabase.getInstance().getReference();
        appState = ServiceLocator.getSettingsManager();
        authManager = ServiceLocator.getAccountManager();
        fetchState = new FetchState();
        connectedLiveData = new MutableLiveData<>();
    }
   
    private MessageQuery createMessageQuery() {
        return new MessageQuery() {
            @Override
            public void start(MessageListener callback) {
                // This must run before any listener is built, because both listener classes copy
                // the callback out of messageQuery in their constructors.
                setCallback(callback);

                // Location mode takes precedence over tag mode: with location on, the tag only
                // selects the tagged location path, and the tag listener is used only when
                // location is off and a tag is set. With neither, start records the callback and
                // does nothing else.
                LocationState state = appState.getLocationState();
                if (state.isLocationOn()) {
                    Location location = LocationTracker.getCurrentLocation();
                    // Without a location, updateLocation can start the listener later while
                    // messageQuery is set.
                    if (location == null) {
                        return;
                    }
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    startLocationListener(new Coordinates(latitude, longitude), state.getTag());
                } else if (state.hasTag()) {
                    Task<String> messageTask = getMessageTask();
                    // Tag mode waits for the message task; without one, no tag listener is
                    // started, nor when stopListening has dropped this query meanwhile.
                    if (messageTask != null) {
                        messageTask.addOnSuccessListener(key -> {
                            if (messageQuery == this) {
                                startTag(state, key);
                            }
                        });
                    }
                }
            }

            private void startTag(LocationState state, String key) {
                startTagListener(state.getTag(), key);
            }
        };
    }

    private void startLocationListener(final Coordinates point, final String tag) {
        if (geoQuery != null) {
            // Already started.
            return;
        }
        AuthRepository.UserProfile user = authManager.getCurrentUser();

        // Example: an empty or null tag gives LocationMsg/m, and tag t gives LocationTagMsg/
        // followed by the Base64 of t and /m.
        String postfix;
        if (TextUtils.isEmpty(tag)) {
            postfix = "LocationMsg/m";
        } else {
            // Tagged messages close to this location.
            postfix = String.format("LocationTagMsg/%s/m", Base64Codec.encodeBase64(tag));
        }
        LocationQuery locationQuery = new LocationQuery(database.child(postfix));
        // LocationMessageListener reads messageQuery in its constructor, so messageQuery
        // must be set here.
        locationMessageListener = new LocationMessageListener(locationQuery.getReference(),
            user.getUid());

        // This is the search radius handed to createGeoQuery around point; updateLocation later
        // only calls setCenter on the query.
        double radius = 0.1;
        geoQuery = locationQuery.createGeoQuery(point, radius);
        geoQuery.addListener(locationMessageListener);
    }

    private void startTagListener(final String tag, final String keyBegin) {
        if (tagQuery != null) {
            // Already started.
            return;
        }

        AuthRepository.UserProfile user = authManager.getCurrentUser();
        // Tag chats always use TagMsg/<Base64 tag>/m. keyBegin comes from the message task and is
        // passed unchanged to TagQuery.
        String postfix = String.format("TagMsg/%s/m", Base64Codec.encodeBase64(tag));

        DatabaseReference queryRef = database.child(postfix);
        tagQuery = new TagQuery(queryRef, keyBegin);
        TagMessageListener messageListener = new TagMessageListener(tagQuery.getReference(),
            user.getUid());
        tagQuery.addListener(messageListener);
    }

    /**
     * Removes whichever message listener is running, so it can be called in either mode or when
     * nothing runs. A later getMessageQuery builds a fresh query.
     */
    public void stopListening() {
        if (geoQuery != null) {
            geoQuery.removeListener(locationMessageListener);
            locationMessageListener = null;
            geoQuery = null;
        }

        if (tagQuery != null) {
            tagQuery.removeListener();
            tagQuery = null;
        }

        // Clears fetching and drops the query, so updateLocation will not restart anything.
        fetchState.setFetching(false);
        messageQuery = null;
    }

    /**
     * Called with each new location fix. If start stopped early for lack of a location, the first
     * fix starts the listener now. Once the listener runs, it is reset before re-centring, so its
     * initial-load handling starts over for the new area.
     */
    public void updateLocation(double latitude, double longitude) {
        if (geoQuery == null) {
            // Got the location but listener hasn't started yet. Start it.
            if (messageQuery == null) {
                // Nothing to resume.
                return;
            }
            String tag = appState.getLocationState()
                .getTag();
            startLocationListener(new Coordinates(latitude, longitude), tag);
        } else {
            // Reset the location listener;
            locationMessageListener.onReset();
            geoQuery.setCenter(new Coordinates(latitude, longitude));
        }
    }

    /**
     * Builds a message for the current user and reserves its database key but writes nothing; the
     * caller sends it with PendingMessage.send. Recoverable problems come back as an error code on
     * the result, with no reference set. A missing user, having neither tag nor location, or a
     * null push key throw instead.
     */
    public MessageQuery.PendingMessage sendMessage(String content, Quote quote) {
        LocationState state = appState.getLocationState();

        AuthRepository.UserProfile user = authManager.getCurrentUser();
        if (user == null) {
            throw new RuntimeException("No authenticated user.");
        }

        ChatMessage message = new ChatMessage(user.getUid(), user.getUsername(), content);
        message.setQuote(quote);
        MessageQuery.PendingMessage pendingMessage = new MessageQuery.PendingMessage(message);

        // An unknown state, null before the first connection update is applied, counts as
        // disconnected here.
        Boolean connected = connectedLiveData.getValue();
        if (connected == null || !connected) {
            pendingMessage.setErrorCode(ErrorCode.SERVER_DISCONNECTED);
            return pendingMessage;
        }

        String postfix;
        // With location on and a tag, the path is LocationTagMsg/<Base64 tag>/m; with location on
        // alone it is LocationMsg/m; with a tag alone it is TagMsg/<Base64 tag>/m. Only location
        // mode attaches the current coordinates to the message.
        if (state.isLocationOn()) {
            Location location = LocationTracker.getCurrentLocation();
            if (location == null) {
                pendingMessage.setErrorCode(ErrorCode.LOCATION_UNAVAILABLE);
                return pendingMessage;
            }

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            message.setLocation(new GeoPoint(latitude, longitude));
            if (state.hasTag()) {
                postfix = String.format("LocationTagMsg/%s/m",
                    Base64Codec.encodeBase64(state.getTag()));
            } else {
                postfix = "LocationMsg/m";
            }
        } else if (state.hasTag()) {
            postfix = String.format("TagMsg/%s/m", Base64Codec.encodeBase64(state.getTag()));
        } else {
            throw new RuntimeException("Tag or location must be used!");
        }

        // push creates a child with a key generated on the client; nothing is stored until send
        // sets its value.
        DatabaseReference messageRef = database.child(postfix)
            .push();
        String key = messageRef.getKey();
        if (key == null) {
            throw new RuntimeException("Cannot find " + postfix);
        }
        message.setKey(key);
        pendingMessage.setReference(messageRef);

        return pendingMessage;
    }

    /**
     * Chooses the path like sendMessage, except that without a tag it always uses LocationMsg/m,
     * whatever the location setting. The returned task completes when the database has removed the
     * message.
     */
    public Task<Void> deleteMessage(String key) {
        LocationState state = appState.getLocationState();

        String postfix;
        if (state.hasTag()) {
            postfix = String.format(state.isLocationOn() ? "LocationTagMsg/%s/m" : "TagMsg/%s/m",
                Base64Codec.encodeBase64(state.getTag()));
        } else {
            postfix = "LocationMsg/m";
        }

        return database.child(postfix)
            .child(key)
            .removeValue();
    }

    public LiveData<Boolean> getConnectedLiveData() {
        return connectedLiveData;
    }

    public FetchState getFetchState() {
        return fetchState;
    }

    /**
     * Reads users/<uid>/l once. The task gets null when nothing is stored there, or the database
     * error as its exception if the read is cancelled.
     */
    public Task<DeviceInfoRecord> fetchUserProfile(String uid) {
        String postfix = String.format("users/%s/l", uid);
        TaskCompletionSource<DeviceInfoRecord> source = new TaskCompletionSource<>();

        DatabaseReference ref = database.child(postfix);
        ref.addListenerForSingleValueEvent(new ValueListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                source.setException(error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DeviceInfoRecord deviceInfo = dataSnapshot.getValue(DeviceInfoRecord.class);
                source.setResult(deviceInfo);
            }
        });

        return source.getTask();
    }

    /**
     * Resolves true when bans/<uid>/t holds any value and false when it is absent; the stored
     * value itself is not read.
     */
    public Task<Boolean> fetchBanStatus(String uid) {
        String postfix = String.format("bans/%s/t", uid);
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();

        DatabaseReference ref = database.child(postfix);
        ref.addListenerForSingleValueEvent(new ValueListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                source.setException(error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                source.setResult(dataSnapshot.exists());
            }
        });

        return source.getTask();
    }

    /**
     * Sets the s child of the message to d, at the path chosen the same way as deleteMessage. No
     * task is returned, so the caller cannot observe whether the write succeeded.
     */
    public void markMessageRead(String key, LocationState state) {
        String postfix;
        if (state.hasTag()) {
            postfix = String.format(state.isLocationOn() ? "LocationTagMsg/%s/m" : "TagMsg/%s/m",
                Base64Codec.encodeBase64(state.getTag()));
        } else {
            postfix = "LocationMsg/m";
        }

        database.child(postfix + "/" + key)
            .child("/s")
            .setValue("d");
    }

    /**
     * Both writes go in one updateChildren call at the root, so the ban record and the message
     * stored in the user's profile are applied together or not at all.
     */
    public Task<Void> banUser(String uid, BanData banData) {
        Map<String, Object> childUpdates = new HashMap<>(2);

        childUpdates.put(String.format("bans/%s", uid),
            banData.prepareForSend());
        childUpdates.put(String.format("users/%s/l/b/m", uid), banData.getMessage());

        return database.updateChildren(childUpdates);
    }

    /**
     * updateChildren touches only the listed keys, so other children of users/<uid> keep their
     * values.
     */
    public Task<Void> updateUserProfile(String uid, final String fcmToken, String deviceId) {
        String postfix = String.format("users/%s", uid);
        Map<String, Object> updates = new HashMap<>(2);
        // Keys are relative to users/<uid>. A null deviceId is left out, keeping the stored one;
        // the timestamp is set by the server.
        updates.put("/fcm", fcmToken);
        updates.put("/t", ServerValues.TIMESTAMP);
        if (deviceId != null) {
            updates.put("/l/d", deviceId);
        }
        return database.child(postfix)
            .updateChildren(updates);
    }

    /**
     * Watches .info/connected and mirrors it into connectedLiveData. The first value reported is
     * held back 2000 ms; any later value cancels that pending update if it has not run yet and is
     * applied at once. Example: true at 0 ms and false at 500 ms publish only false, at 500 ms,
     * while a lone first true appears after 2 s.
     */
    public void startConnectionListener() {
        if (connectedListener != null) {
            // Already listening.
            return;
        }
        connectedListener = new ValueListener() {
            // Created when startConnectionListener runs, so the delayed first update is posted to
            // that thread's looper.
            final Handler handler = new Handler();
            // Stays non-null after the first update, which is what limits the delay to that first
            // update.
            Runnable pendingRunnable = null;

            private void scheduleUpdate(Boolean isConnected) {
                updateConnectionState(isConnected);
            }

            private void updateConnectionState(Boolean isConnected) {
                connectedLiveData.setValue(isConnected);
                if (isConnected) {
                    // Store the server time once the connection drops.
                    AuthRepository.UserProfile user = authManager.getCurrentUser();
                    // The onDisconnect write is registered again on every reconnect, so the server
                    // stores its own timestamp at users/<uid>/t each time this client drops.
                    String postfix = String.format("users/%s/t", user.getUid());
                    database.child(postfix)
                        .onDisconnect()
                        .setValue(ServerValues.TIMESTAMP);
                } else {
                    // On disconnect the fetching flag is cleared; the listeners set it again when
                    // they are rebuilt or reset while connected or while the state is unknown.
                    fetchState.setFetching(false);
                }
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean connected = (Boolean) dataSnapshot.getValue();
                if (pendingRunnable == null) {
                    // Delay only the first connection update.
                    pendingRunnable = () -> scheduleUpdate(connected);
                    handler.postDelayed(pendingRunnable, 2000);
                } else {
                    handler.removeCallbacks(pendingRunnable);
                    updateConnectionState(connected);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Do nothing
            }
        };
        database.child(".info/connected")
            .addValueEventListener(connectedListener);
    }

    /**
     * Registers one persistent listener on users/<uid>/l that passes every update to onSuccess, or
     * null when nothing is stored. A second call while one is registered does nothing, even for
     * another uid. stopUserProfileListener must get the same uid, because it rebuilds the
     * reference from it.
     */
    public void listenUserProfile(final String uid,
        final Consumer<DeviceInfoRecord> onSuccess, final Consumer<Exception> onError) {
        if (userListener != null) {
            // Already listening.
            return;
        }

        String postfix = String.format("users/%s/l", uid);
        userListener = new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DeviceInfoRecord deviceInfo = dataSnapshot.getValue(DeviceInfoRecord.class);
                onSuccess.accept(deviceInfo);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Error code -3 is thrown out of the callback instead of reaching onError; every
                // other code goes to onError and is reported through AppLogger.
                if (error.getCode() == -3) {
                    throw error.toException();
                } else {
                    BindingException e = error.toException();
                    onError.accept(e);
                    AppLogger.reportException(e);
                }
            }
        };

        DatabaseReference ref = database.child(postfix);
        ref.addValueEventListener(userListener);
    }

    /**
     * Returns the same instance until stopListening clears it. Set the message and keys tasks
     * before start, since start and the listener constructors read them.
     */
    public MessageQuery getMessageQuery() {
        return messageQuery != null ? messageQuery : (messageQuery = createMessageQuery());
    }

    public void stopUserProfileListener(String uid) {
        if (userListener != null) {
            String postfix = String.format("users/%s/l", uid);
            database.child(postfix)
                .removeEventListener(userListener);
            userListener = null;
        }
    }

    /**
     * Removing the listener leaves connectedLiveData at its last value.
     */
    public void stopConnectionListener() {
        if (connectedListener != null) {
            database.child(".info/connected")
                .removeEventListener(connectedListener);
            connectedListener = null;
        }
    }

    /**
     * Forwards to the query's callback captured at construction; later setCallback calls are not
     * seen.
     */
    private class TagMessageListener extends TagListenerBase {
        private final MessageListener listener;
        private final Task<List<String>> keysTask;

        /**
         * Sets fetching when connected or while the state is still unknown; onComplete clears it.
         */
        TagMessageListener(DatabaseReference reference, String uid) {
            super(reference, uid);
            listener = messageQuery.getCallback();
            keysTask = messageQuery.getKeysTask();
            Boolean connected = connectedLiveData.getValue();
            if (connected == null || connected) {
                fetchState.setFetching(true);
            }
        }

        /**
         * Clears fetching before forwarding completion. Keys from keysTask go to onKeysLoaded only
         * if that task was set before this listener was built.
         */
        @Override
        public void onComplete() {
            fetchState.setFetching(false);
            if (keysTask != null) {
                keysTask.addOnSuccessListener(this::onKeysLoaded);
            }
            listener.onComplete();
        }

        @Override
        public void onMessages(List<ChatMessage> messages) {
            listener.onMessages(messages);
        }

        @Override
        public void onMessageAdded(ChatMessage message) {
            listener.onMessageAdded(message);
        }

        @Override
        public void onStatusChanged(String key, String status) {
            listener.onStatusChanged(key, status);
        }
    }

    /**
     * Location-mode listener: MessageListenerBase with batches of 100 messages, forwarding each
     * callback to the query's callback captured at construction.
     */
    private class LocationMessageListener extends MessageListenerBase {
        private final MessageListener listener;
        private Task<List<String>> keysTask;

        LocationMessageListener(DatabaseReference reference, String uid) {
            super(reference, 100, uid);
            listener = messageQuery.getCallback();
            keysTask = messageQuery.getKeysTask();
            Boolean connected = connectedLiveData.getValue();
            if (connected == null || connected) {
                fetchState.setFetching(true);
            }
        }

        /**
         * The keys task is attached only here, after the initial load, so handleKeysLoaded checks
         * against the full list of own messages gathered during that load. If the task has already
         * succeeded, the success listener still runs.
         */
        @Override
        public void onComplete() {
            fetchState.setFetching(false);
            if (keysTask != null) {
                keysTask.addOnSuccessListener(this::onKeysLoaded);
            }
            listener.onComplete();
        }

        @Override
        public void onMessages(List<ChatMessage> messages) {
            listener.onMessages(messages);
        }

        @Override
        public void onMessageAdded(ChatMessage message) {
            listener.onMessageAdded(message);
        }

        @Override
        public void onStatusChanged(String key, String status) {
            listener.onStatusChanged(key, status);
        }

        /**
         * updateLocation calls this before re-centring. The base clears its load state, keysTask
         * is dropped so the next completion does not re-check own statuses, and fetching is set
         * again when connected or unknown.
         */
        @Override
        protected void onReset() {
            super.onReset();
            keysTask = null;
            Boolean connected = connectedLiveData.getValue();
            if (connected == null || connected) {
                fetchState.setFetching(true);
            }
        }
    }
}
