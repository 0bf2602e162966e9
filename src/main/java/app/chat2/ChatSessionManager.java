/*
 * Runs the chat session, keeping a local message store in step with a remote chat client and
 * feeding device location to both. Remote updates arrive through listener, which converts each
 * ChatMessage to a ConversationMessage tagged with the current location-state tag and saves it.
 * Location fixes flow from the tracker's LiveData into onLocation, which pushes them to the
 * client, prunes far-away local messages and republishes the fix. start, refresh and stop bracket
 * this work, with started preventing a second start, while sendMessage and deleteMessage write
 * through both the client and the store.
 */
package app.chat2;

import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.obdero.allavel.AppUtils;
import com.obdero.allavel.authentication.AuthRepository;

import app.chat.db.ConversationMessage;
import app.allavel.AppLogger;
import app.allavel.ChatRepository;
import app.allavel.LocationState;
import app.allavel.SettingsManager;
import app.allavel.SingleUseValue;
import app.location.LocationTracker;
import app.location.LocationUtils;
import app.messaging.DeviceService;
import app.messaging.MessageListener;
import app.messaging.MessageQuery;
import entities.ChatMessage;
import entities.Quote;
import chat.model.ErrorCode;
import chat.model.MessagePayload;
import chat.model.MessageStatus;
import chat.model.MessageAuthor;
import chat.model.OperationResult;
import repository.cache.TaskService;

import java.util.List;

public class ChatSessionManager implements ChatRepository {

    private final SettingsManager userStore;
    private final LocationTracker locationService;
    private final AuthRepository accountManager;
    private final DeviceService chatClient;
    private final TaskService localStore;

    /**
     * Returned by observeLocation. Each fix is wrapped in a new SingleUseValue, and null is
     * published when the tracker stops reporting a location after having one.
     */
    private final MutableLiveData<SingleUseValue<Location>> locationData;
    private final Observer<Location> locationObserver;

    /**
     * Set by start and cleared by stop. refresh neither reads nor changes it.
     */
    private boolean started;

    private final MessageListener listener = new MessageListener() {

        // A null tag becomes "", so saved messages never carry a null tag. sendMessage applies the
        // same rule.
        private String currentTag() {

            final LocationState state = userStore.getLocationState();
            final String tag = state.getTag();
            return (tag == null) ? "" : tag;
        }

        @Override
        public void onMessages(List<ChatMessage> messages) {

            final String tag = currentTag();

            // The whole batch becomes one array, so the store gets a single saveAll call instead
            // of one per message. An empty list saves an empty array.
            ConversationMessage[] localMessages = new ConversationMessage[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                ConversationMessage localMessage = toLocalMessage(messages.get(i));
                localMessage.tag = tag;
                localMessages[i] = localMessage;
            }

            localStore.saveAll(localMessages);
        }

        @Override
        public void onMessageAdded(ChatMessage remoteMessage) {

            final String tag = currentTag();

            ConversationMessage localMessage = toLocalMessage(remoteMessage);
            localMessage.tag = tag;

            localStore.saveAll(localMessage);
        }

        @Override
        public void onStatusChanged(String messageId, String status) {
            localStore.updateStatus(messageId, status);
        }

        @Override
        public void onComplete() {
            // Clears the queue from getNotificationQueue once the listener reports completion.
            ServiceLocator.getNotificationQueue().clear();
        }
    };

    private final LiveData<SingleUseValue<OperationResult>> resultData;

    private ChatSessionManager() {

        locationData = new MutableLiveData<>();
        // Created once so the same instance goes to observeForever in startListening and to
        // removeObserver in stopListening.
        // A new this::onLocation at each call would be a different object.
        locationObserver = this::onLocation;

        // Every service comes from ServiceLocator, so ServiceLocator.init must have run before the
        // first create.
        userStore = ServiceLocator.getSettingsManager();
        locationService = ServiceLocator.getLocationTracker();
        accountManager = ServiceLocator.getAccountManager();
        chatClient = ServiceLocator.getChatClient();
        localStore = ServiceLocator.getChatDatabase();

        // Must come after locationService is assigned. Transformations.map computes lazily, only
        // while resultData has an active observer, and a null error state maps to null rather than
        // to an empty wrapper.
        resultData = Transformations.map(locationService.getErrorState(), ChatSessionManager::toLiveState);
    }

    private static SingleUseValue<OperationResult> toLiveState(OperationResult state) {
        return (state == null) ? null : new SingleUseValue<>(state);
    }

    /**
     * Keeps the remote timestamp, unlike sendMessage, which stamps with the local clock. The tag is
     * left unset here, so callers have to assign it.
     */
    private ConversationMessage toLocalMessage(ChatMessage message) {

        final ConversationMessage localMessage = new ConversationMessage(
                message.getKey(),
                new MessageAuthor(message.getUid(), message.getUname()),
                message.getTimestamp()
        );

        localMessage.text = message.getMessage();
        localMessage.location = message.getLocation();
        localMessage.status = message.getStatus();
        localMessage.quote = toQuote(message.getQuote());

        return localMessage;
    }
    
    private MessagePayload toQuote(Quote quote) {
        if (quote == null) {
            return null;
        }
        return new MessagePayload(quote.getKey(), quote.getText(), new MessageAuthor(quote.getUid(), quote.getUname()));
    }

    /**
     * Package-private. ServiceLocator.getChatRepository calls it once and keeps the instance.
     */
    static ChatSessionManager create() {
        return new ChatSessionManager();
    }

    private void storeLocation(double latitude, double longitude, String uid, Integer removedCount) {
        // The DELIVERED code is used only when the uid passes AppUtils.isNullUuid. Otherwise null
        // goes to updateLocation as the status. The uid is the current user's.
        String newStatus = (AppUtils.isNullUuid(uid)) ? MessageStatus.DELIVERED.toCode() : null;
        localStore.updateLocation(latitude, longitude, newStatus);
    }

    /**
     * The Void parameter matches the success listener of chatClient.deleteMessage, so
     * deleteMessage can pass this as a lambda with the message key bound.
     */
    private void deleteLocalCopy(String messageKey, Void nothing) {
        localStore.deleteByIds(messageKey);
    }

    private void onLocation(Location location) {

        // Every non-null fix is sent to the client. The local store is pruned and updated only
        // when the fix is not near LocationTracker's last known location, so small moves cause no
        // store work.
        if (location != null) {

            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();

            chatClient.updateLocation(latitude, longitude);

            final boolean sameLocation = LocationUtils.isNearby(location, LocationTracker.getLastKnownLocation());
            if (!sameLocation) {

                // The uid is read before the asynchronous delete starts, so storeLocation gets the
                // user current at the fix, not at completion.
                final String uid = accountManager.getCurrentUser().getUid();

                localStore
                        .deleteFarFrom(latitude, longitude)
                        .addOnSuccessListener(removedCount -> storeLocation(latitude, longitude, uid, removedCount));
            }

            // The fix is published as soon as the store work is started, without waiting for it to
            // finish.
            locationData.setValue(new SingleUseValue<>(location));

        } else if (locationData.getValue() != null) {
            // Reached only when a value is present, so a run of null fixes notifies observers
            // once.
            locationData.setValue(null);
        }
    }

    private void startListening() {
        locationService.start();
        // observeForever has no lifecycle owner, so the observer stays attached until
        // stopListening removes it.
        locationService.getLocationLiveData().observeForever(locationObserver);
    }

    private void stopListening() {
        locationService.stop();
        locationService.getLocationLiveData().removeObserver(locationObserver);
    }

    @Override
    public void start() {

        // A second start before stop returns here, so the connection listener and the message
        // query are not started twice.
        if (started) {
            return;
        }
        started = true;
        chatClient.startConnectionListener();

        final LocationState state = userStore.getLocationState();
        // With the state disabled, the connection listener is already running and started stays
        // true, but no location or message listening begins. stop is still needed to undo it.
        if (state.isDisabled()) {
            return;
        }
        AppLogger.logMessage("Chat session started");

        final String uid = accountManager.getCurrentUser().getUid();
        
        // With location on, only the keys task is set. With it off, the message task from
        // findMessageId is added as well.
        if (state.isLocationOn()) {
            startListening();
            chatClient.getMessageQuery()
                    .setKeysTask(localStore.fetchFiltered(uid, MessageStatus.SENT, state))
                    .start(listener);

        } else {
            chatClient.getMessageQuery()
                    .setMessageTask(localStore.findMessageId(state))
                    .setKeysTask(localStore.fetchFiltered(uid, MessageStatus.SENT, state))
                    .start(listener);
        }
    }

    @Override
    public void refresh() {
        
        AppLogger.logMessage("Chat session reset");

        final LocationState state = userStore.getLocationState();
        // The message query is stopped first and restarted at the end, so a disabled state, which
        // returns early, leaves it stopped.
        chatClient.stopListening();

        // Location listening changes only when the state reports a change, so an unchanged state
        // does not restart or stop the tracker.
        if (state.isLocationChanged()) {

            if (state.isLocationOn()) {
                startListening();

            } else {
                stopListening();
            }
        }

        if (state.isDisabled()) {
            return;
        }
        
        // deleteOtherTags runs only when there is a tag and it has changed since the last state.
        if (state.hasTag() && state.isTagChanged()) {
            final String tag = state.getTag();
            localStore.deleteOtherTags(tag);
        }

        final String uid = accountManager.getCurrentUser().getUid();

        // Builds the same query as start: no message task when location is on, the findMessageId
        // task otherwise, and the SENT-filtered keys task either way.
        chatClient.getMessageQuery()
                .setMessageTask(
                        state.isLocationOn() ?
                                null :
                                localStore.findMessageId(state))
                .setKeysTask(localStore.fetchFiltered(uid, MessageStatus.SENT, state))
                .start(listener);
    }

    @Override
    public void stop() {

        AppLogger.logMessage("Chat session stopped");
        started = false;

        // Unlike start, stop has no guard, so it tears down the location and client listeners even
        // when the session was not started.
        stopListening();
        chatClient.stopListening();
        chatClient.stopConnectionListener();
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public LiveData<SingleUseValue<Location>> observeLocation() {
        return locationData;
    }

    @Override
    public LiveData<SingleUseValue<OperationResult>> observeResults() {
        return resultData;
    }

    @Override
    public ErrorCode deleteMessage(String messageKey, boolean isSent) {

        if (isSent) {
            // A null connected value counts as disconnected, so nothing is deleted remotely until
            // the client has reported a connection.
            Boolean connected = chatClient.getConnectedLiveData().getValue();

            if (connected == null || !connected) {
                return ErrorCode.SERVER_DISCONNECTED;
            }

            // The local copy is deleted only after the remote delete succeeds, and it stays if
            // that fails. The method returns null without waiting, so null means the request was
            // accepted, not finished.
            chatClient.deleteMessage(messageKey)
                    .addOnSuccessListener(nothing -> deleteLocalCopy(messageKey, nothing));
        } else {

            // An unsent message is removed only from the local store, with no connection check.
            localStore.deleteByIds(messageKey);
        }
        return null;
    }

    @Override
    public ErrorCode sendMessage(String message, MessagePayload quote) {
        // message must not be null. Whitespace-only input such as "  " trims to empty and is
        // rejected before any state is read.
        if (message.trim().isEmpty()) {
            return ErrorCode.EMPTY_MESSAGE;
        }

        final LocationState state = userStore.getLocationState();

        if (state.isDisabled()) {
            return ErrorCode.INVALID_CONFIGURATION;
        }
        
        Quote remoteQuote =
                (quote == null) ?
                        null :
                        new Quote(
                                quote.getKey(),
                                quote.getText(),
                                quote.getUser().getUid(),
                                quote.getUser().getUname()
                        );
        
        // The client prepares the message without sending it. When an error code comes back,
        // nothing is stored and nothing is sent.
        final MessageQuery.PendingMessage pendingMessage = chatClient.sendMessage(message, remoteQuote);

        final ErrorCode errorCode = pendingMessage.getErrorCode();
        if (errorCode != null) {
            return errorCode;
        }

        final ChatMessage remoteMessage = pendingMessage.getMessage();
        final String tag = state.getTag();

        // Built from the prepared remote message but given PENDING status and the local time,
        // where received messages keep the status and timestamp of their remote copy.
        final ConversationMessage storedMessage = new ConversationMessage(
                remoteMessage.getKey(),
                new MessageAuthor(remoteMessage.getUid(), remoteMessage.getUname()),
                System.currentTimeMillis()
        );
        storedMessage.text = remoteMessage.getMessage();
        storedMessage.location = remoteMessage.getLocation();
        storedMessage.status = MessageStatus.PENDING.toCode();
        storedMessage.quote = toQuote(remoteMessage.getQuote());
        storedMessage.tag = (tag == null) ? "" : tag;

        // Stored before send() is called, so the pending row is already in the local store when
        // sending begins.
        localStore.saveAll(storedMessage);

        pendingMessage.send();
        return null;
    }

    @Override
    public void onErrorResolved(ErrorCode errorCode) {

        // Only the two location errors restart the tracker. Any other code, including null, is
        // ignored.
        if (errorCode == ErrorCode.LOCATION_PERMISSION || errorCode == ErrorCode.LOCATION_SETTINGS) {

            locationService.start();
        }
    }
}
