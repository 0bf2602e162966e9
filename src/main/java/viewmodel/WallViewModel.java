package viewmodel;

import android.location.Address;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;

import com.obdero.allavel.AppUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import app.allavel.AllavelExecutors;
import app.allavel.ChatRepository;
import app.allavel.LocationState;
import app.allavel.SettingsManager;
import app.chat2.ServiceLocator;
import app.location.LocationTracker;
import app.messaging.FetchState;
import chat.model.ChatMessage;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import repository.cache.CacheCleanState;
import repository.cache.TaskService;

/**
 * The wall's chat: its paged messages with date separators, the address of the location, and what
 * is loading. The chat follows the settings' location state and tag.
 */
public class WallViewModel extends ViewModel {

    private static final int PAGE_SIZE = 30;

    /**
     * The chat shown: location on or off, and the tag.
     */
    public static class ChatConfig {

        private final SettingsManager settings;

        ChatConfig(SettingsManager settings) {
            this.settings = settings;
        }

        public LocationState getState() {
            return settings.getLocationState();
        }

        /**
         * True when a message of a location chat (or not) with this tag belongs to the chat shown.
         */
        public boolean matches(boolean locationChat, String tag) {
            return getState().isLocationOn() == locationChat && Objects.equals(getState().getTag(), tag);
        }
    }

    private final SettingsManager settings = ServiceLocator.getSettingsManager();
    private final ChatRepository chatService = ServiceLocator.getChatRepository();
    private final LocationTracker tracker = ServiceLocator.getLocationTracker();
    private final TaskService tasks = ServiceLocator.getChatDatabase();
    private final FetchState fetchState = ServiceLocator.getChatClient().getFetchState();
    private final ChatConfig chatConfig = new ChatConfig(settings);

    private final MutableLiveData<LoadingState> loadingState = new MutableLiveData<>(new LoadingState(false, false, false));
    private final MutableLiveData<Address> address = new MutableLiveData<>(tracker.getCachedAddress());
    private final MutableLiveData<Boolean> hasMessages = new MutableLiveData<>(false);
    private final MediatorLiveData<PagingData<ChatMessage>> messages = new MediatorLiveData<>();
    private final PropertyChangeListener loadingListener = this::onLoadingChanged;
    private boolean loadingChat, loadingLocation, loadingNearby;
    private LiveData<PagingData<ChatMessage>> pages;
    private Job pagesJob;
    private String pendingKey;

    WallViewModel(String messageKey, String messageTag, boolean locationChat) {
        fetchState.addListener(loadingListener);
        tracker.getComputingState().addListener(loadingListener);
        tasks.getCacheState().addChangeListener(loadingListener);

        pendingKey = messageKey;
        if (messageKey != null && !chatConfig.matches(locationChat, messageTag)) {
            settings.updateLocation(locationChat, messageTag);
            chatService.refresh();
        }
        reload();
        if (LocationTracker.getCurrentLocation() != null) {
            resolveAddress();
        }
    }

    private synchronized void onLoadingChanged(PropertyChangeEvent event) {
        boolean loading = (Boolean) event.getNewValue();
        switch (event.getPropertyName()) {
            case "fetchingMessages":
                loadingChat = loading;
                break;
            case "computingLocation":
                loadingLocation = loading;
                break;
            default:
                loadingNearby = loading;
        }
        loadingState.postValue(new LoadingState(loadingChat, loadingLocation, loadingNearby));
    }

    /**
     * A new pager for the chat, from the pending message to the newest when there is one. The last
     * pager stops.
     */
    private void reload() {
        if (pages != null) {
            messages.removeSource(pages);
            pagesJob.cancel(null);
        }
        pagesJob = JobKt.Job(null);
        Pager<String, ChatMessage> pager = new Pager<>(new PagingConfig(PAGE_SIZE), pendingKey, tasks.loaderFor(settings.getLocationState()));
        pages = PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(pagesJob)));
        hasMessages.setValue(false);
        messages.addSource(pages, data -> messages.setValue(
                PagingDataTransforms.insertSeparators(data, AllavelExecutors.boundedExecutor, this::dateSeparator)));
    }

    /**
     * The list runs newest first: a separator with the day of the newer message goes after it when
     * the older one is of another day, or after the oldest message.
     */
    private ChatMessage dateSeparator(ChatMessage newer, ChatMessage older) {
        if (newer == null) {
            return null;
        }
        hasMessages.postValue(true);
        if (older != null && AppUtils.DateUtils.isSameDay(newer.getTimestamp(), older.getTimestamp())) {
            return null;
        }
        return new ChatMessage(ChatMessage.DATE_MARKER, null, null, newer.getTimestamp(), null, null);
    }

    /**
     * Looks up the address of the current fix off the main thread; null when none is found.
     */
    private void resolveAddress() {
        AllavelExecutors.boundedExecutor.execute(() -> address.postValue(tracker.reverseGeocode()));
    }

    private void changeChat() {
        chatService.refresh();
        reload();
    }

    public LiveData<LoadingState> getLoadingState() {
        return loadingState;
    }

    public LiveData<Address> getAddress() {
        return address;
    }

    public LiveData<Boolean> getHasMessages() {
        return hasMessages;
    }

    public LiveData<PagingData<ChatMessage>> getMessages() {
        return messages;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    /**
     * True while no address is known for the current fix.
     */
    public boolean isCurrentLocation() {
        return address.getValue() == null;
    }

    /**
     * A new fix: its address, and once more the pending message's page, which its messages may
     * have brought.
     */
    public void onLocationReceived() {
        resolveAddress();
        if (pendingKey != null) {
            reload();
            pendingKey = null;
        }
    }

    /**
     * The message to load the chat from; null forgets it.
     */
    public void setPendingKey(String key) {
        pendingKey = key;
    }

    public void openNotificationChat(boolean locationChat, String tag, String key) {
        pendingKey = key;
        settings.updateLocation(locationChat, tag);
        changeChat();
    }

    public void setLocationEnabled(boolean enabled) {
        pendingKey = null;
        settings.setLocationOn(enabled);
        changeChat();
    }

    public void setTag(String tag) {
        pendingKey = null;
        settings.setTag(tag);
        changeChat();
    }

    @Override
    protected void onCleared() {
        fetchState.removeListener(loadingListener);
        tracker.getComputingState().removeListener(loadingListener);
        tasks.getCacheState().removeChangeListener(loadingListener);
        pagesJob.cancel(null);
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final String messageKey;
        private final String messageTag;
        private final boolean locationChat;

        /**
         * A notification's message, its tag and whether it was posted in a location chat; used only
         * when the model is first made.
         */
        public Factory(String messageKey, String messageTag, boolean locationChat) {
            this.messageKey = messageKey;
            this.messageTag = messageTag;
            this.locationChat = locationChat;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new WallViewModel(messageKey, messageTag, locationChat);
        }
    }
}
