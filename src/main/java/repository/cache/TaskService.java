package repository.cache;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.google.android.gms.tasks.Task;
import com.obdero.allavel.repository.database.LocalDatabase;
import com.obdero.allavel.repository.database.MessagePageSource;

import app.chat.db.ConversationMessage;
import kotlin.jvm.functions.Function0;
import app.allavel.LocationState;
import chat.model.ChatMessage;
import chat.model.MessageStatus;
import androidx.paging.PagingSource;

import java.util.List;

/**
 * Wraps LocalDatabase and flips the shared CacheCleanState around the two count queries.
 */
public final class TaskService {

    private final LocalDatabase database;
    private final CacheCleanState cacheState;

    public TaskService(Context context) {
        this.database = LocalDatabase.getInstance(context);
        this.cacheState = new CacheCleanState();
    }

    public long insert(ConversationMessage message) {
        return database.insert(message);
    }

    public void saveAll(ConversationMessage... messages) {
        database.insertAll(messages);
    }

    private void onCountLoaded(Integer count) {
        this.cacheState.setCleaning(false);
    }

    private void onKeyLoaded(Integer key) {
        this.cacheState.setCleaning(false);
    }

    /**
     * Sets cleaning before the query starts; only the success listener clears it, so listeners see
     * true while the task is pending.
     */
    public Task<Integer> countNear(double latitude, double longitude) {
        this.cacheState.setCleaning(true);
        return database.countInBounds(latitude, longitude).addOnSuccessListener(this::onCountLoaded);
    }

    /**
     * The count itself is discarded; callers observe only the cleaning flag going true then false.
     */
    public void countFor(String payloadTag) {
        this.cacheState.setCleaning(true);
        database.countByTag(payloadTag).addOnSuccessListener(this::onKeyLoaded);
    }

    public Task<Void> clearAll() {
        return database.deleteAll();
    }

    public void deleteByIds(String ...entryIds) {
        database.removeIds(entryIds);
    }

    /**
     * statusFilter and locationState are dereferenced, so neither may be null.
     */
    public Task<List<String>> fetchFiltered(String groupIds,
                                            MessageStatus statusFilter,
                                            LocationState locationState) {
        return database.queryMessages(locationState.isLocationOn(),
                locationState.getTag(), groupIds, statusFilter.toCode());
    }

    /**
     * The lambda builds a new MessagePageSource on every call, reading the location flag and tag
     * at that moment rather than now.
     */
    public Function0<PagingSource<String, ChatMessage>> loaderFor(LocationState locationState) {
        return () -> createSource(locationState);
    }

    private PagingSource<String, ChatMessage> createSource(LocationState locationState) {
        return new MessagePageSource(this.database,
                locationState.isLocationOn(), locationState.getTag());
    }

    public Task<String> fetchName(LocationState locationState) {
        return database.countMessages(locationState.isLocationOn(), locationState.getTag());
    }

    public LiveData<ChatMessage> observeStatus(String id) {
        return database.observeMessage(id);
    }

    public List<ConversationMessage> listAll() {
        return database.getAll();
    }

    public CacheCleanState getCacheState() {
        return cacheState;
    }

    public void touchAll(String... userIds) {
        database.deleteIds(userIds);
    }

    public void updateLocation(double latitude, double longitude, String payloadTag) {
        database.updateLocation(latitude, longitude, payloadTag);
    }

    public void renameEntry(String userIds, String newUsername) {
        database.updateUser(userIds, newUsername);
    }
}
