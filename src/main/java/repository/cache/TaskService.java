/*
 * Delegates message storage, queries and deletions to LocalDatabase, mostly passing the arguments
 * straight through. The two cache-pruning deletions set this instance's own CacheCleanState to
 * cleaning before they start and reset it from the task's success listener. Observers must
 * therefore register on the state that getCacheState returns from this same instance.
 * Location-dependent queries and paging sources take their location flag and tag from a
 * LocationState.
 */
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
 * Wraps LocalDatabase and flips the shared CacheCleanState around deleteFarFrom and
 * deleteOtherTags.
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

    /**
     * Used only as a success listener: the flag returns to false when the deletion task succeeds.
     * The deleted count is not used.
     */
    private void onFarDeleted(Integer count) {
        this.cacheState.setCleaning(false);
    }

    private void onOtherTagsDeleted(Integer count) {
        this.cacheState.setCleaning(false);
    }

    public Task<Integer> deleteFarFrom(double latitude, double longitude) {
        this.cacheState.setCleaning(true);
        // The returned task already has the flag-resetting listener attached, so any listeners the
        // caller adds run in addition to it.
        return database.deleteFarFrom(latitude, longitude).addOnSuccessListener(this::onFarDeleted);
    }

    public void deleteOtherTags(String tag) {
        this.cacheState.setCleaning(true);
        // Unlike deleteFarFrom, the task is not returned, so callers can follow its completion
        // only through CacheCleanState.
        database.deleteOtherTags(tag).addOnSuccessListener(this::onOtherTagsDeleted);
    }

    public Task<Void> clearAll() {
        return database.deleteAll();
    }

    public void deleteByIds(String ...ids) {
        database.removeIds(ids);
    }

    public Task<List<String>> fetchFiltered(String uid,
                                            MessageStatus statusFilter,
                                            LocationState locationState) {
        return database.queryMessageIds(locationState.isLocationOn(),
                locationState.getTag(), uid, statusFilter.toCode());
    }

    /**
     * Returns a factory rather than a source. Each call builds a new MessagePageSource and reads
     * the location flag and tag at that moment, not when loaderFor is called.
     */
    public Function0<PagingSource<String, ChatMessage>> loaderFor(LocationState locationState) {
        return () -> createSource(locationState);
    }

    private PagingSource<String, ChatMessage> createSource(LocationState locationState) {
        return new MessagePageSource(this.database,
                locationState.isLocationOn(), locationState.getTag());
    }

    public Task<String> findMessageId(LocationState locationState) {
        return database.findMessageId(locationState.isLocationOn(), locationState.getTag());
    }

    public LiveData<ChatMessage> observeMessage(String id) {
        return database.observeMessage(id);
    }

    public List<ConversationMessage> getNotifications() {
        return database.getNotifications();
    }

    public CacheCleanState getCacheState() {
        return cacheState;
    }

    public void deleteNotifications(String... ids) {
        database.deleteNotifications(ids);
    }

    public void updateLocation(double latitude, double longitude, String status) {
        database.updateLocation(latitude, longitude, status);
    }

    public void updateStatus(String id, String status) {
        database.updateStatus(id, status);
    }
}
