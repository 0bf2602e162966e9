/*
 * Exercises TaskService, the local message store, through its paging sources and its asynchronous
 * calls. Each source comes from loaderFor with a LocationState, whose flag selects rows with a
 * location instead of rows of a tag. Keys are message ids: pages come newest first, and the next
 * key is the id of a page's last message. Notification rows share the store but never appear in
 * chat pages. The tests follow every write with drain before reading, and run blocking calls
 * through `off`.
 */
package repository.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obdero.allavel.AppTests.await;
import static com.obdero.allavel.TestBaseApplication.drain;

import android.app.Application;

import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource.LoadParams;
import androidx.paging.PagingSource.LoadResult;
import androidx.paging.PagingState;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.allavel.LocationState;
import app.chat.db.ConversationMessage;
import app.chat2.StringIds;
import chat.model.ChatMessage;
import chat.model.GeoPoint;
import chat.model.MessageAuthor;
import chat.model.MessagePayload;
import chat.model.MessageStatus;

/** The local message store as the app builds it: a TaskService over the file database. */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new store is built for each test.
     */
    private final TaskService store = new TaskService(app);

    @Test
    public void welcomeMessageIsThereOnCreation() throws Exception {
        // A freshly created store already holds one message: the first_message string, authored as
        // "ALLAVEL".
        List<ChatMessage> page = page(load(false, null, LoadParams.Refresh.class, null, 10));
        assertEquals(1, page.size());
        assertEquals(app.getString(StringIds.first_message), page.get(0).getText());
        assertEquals("ALLAVEL", page.get(0).getAuthor().getName());
    }

    @Test
    public void pagesComeNewestFirstInEachAnchorMode() throws Exception {
        ConversationMessage quoting = message("m5", 5000, null, "t");
        // Only m5 carries a quote. The quoted text and author must come back on the page.
        quoting.quote = new MessagePayload("m1", "text m1", new MessageAuthor("u2", "Bob"));
        store.saveAll(message("m1", 1000, null, "t"), message("m2", 2000, null, "t"), message("m3", 3000, null, "t"),
                message("m4", 4000, null, "t"), quoting, message("near", 6000, new GeoPoint(45, 9), "t"));
        drain();

        // The row "near" is newest and has tag t, but its location keeps it out of the tag pages,
        // so the two newest are m5 and m4.
        LoadResult.Page<String, ChatMessage> newest = load(false, "t", LoadParams.Refresh.class, null, 2);
        assertEquals(List.of("m5", "m4"), ids(newest));
        assertNull(newest.getPrevKey());
        assertEquals("m4", newest.getNextKey());
        MessagePayload quote = newest.getData().get(0).getPayload();
        assertEquals("text m1", quote.getText());
        assertEquals("Bob", quote.getUser().getName());
        assertNull(newest.getData().get(1).getPayload());

        // Appending after key m4 returns the next two older messages.
        LoadResult.Page<String, ChatMessage> older = load(false, "t", LoadParams.Append.class, "m4", 2);
        assertEquals(List.of("m3", "m2"), ids(older));
        LoadResult.Page<String, ChatMessage> oldest = load(false, "t", LoadParams.Append.class, "m2", 2);
        // One row is fewer than the two asked for, so this page ends the list.
        assertEquals(List.of("m1"), ids(oldest));
        assertNull(oldest.getNextKey()); // a short page ends the list

        // A refresh from a key loads everything from that key up to the newest, and goes on.
        LoadResult.Page<String, ChatMessage> fromKey = load(false, "t", LoadParams.Refresh.class, "m3", 5);
        assertEquals(List.of("m5", "m4", "m3"), ids(fromKey));
        // Only three of the five asked for came back, yet a refresh still gives a next key, unlike
        // a short append.
        assertEquals("m3", fromKey.getNextKey());
        // The location flag selects only rows with a location, here just "near".
        assertEquals(List.of("near"), ids(load(true, "t", LoadParams.Refresh.class, null, 5)));

        LoadResult<String, ChatMessage> missing =
                source(false, "t").loadFuture(new LoadParams.Refresh<>("gone", 2, false)).get(5, TimeUnit.SECONDS);
        // A refresh from an id that is not stored fails with an Error result, not an empty page.
        assertTrue(missing instanceof LoadResult.Error);

        // Page size 2, prefetch distance 1, no placeholders, initial load size 2.
        PagingConfig config = new PagingConfig(2, 1, false, 2);
        List<LoadResult.Page<String, ChatMessage>> pages = List.of(newest, older, oldest);
        // Laid end to end, the three pages put m3 at position 2 and m2 at position 3. The source
        // gives no refresh key for the first position and m1 for the second.
        assertNull(source(false, "t").getRefreshKey(new PagingState<>(pages, 2, config, 0)));
        assertEquals("m1", source(false, "t").getRefreshKey(new PagingState<>(pages, 3, config, 0)));
    }

    @Test
    public void statusIsUpdatedByMessageId() throws Exception {
        ConversationMessage mine = message("k1", 1000, null, "t");
        // The status is stored as its code.
        mine.status = MessageStatus.PENDING.toCode();
        store.saveAll(mine, message("k2", 2000, null, "t"));
        drain();
        store.updateStatus("k1", MessageStatus.SENT.toCode());
        drain();
        // Only k1 is SENT among u1's messages under tag t.
        assertEquals(List.of("k1"), await(store.fetchFiltered("u1", MessageStatus.SENT, new LocationState(false, "t"))));
        // Newest first, so the older k1 sits at index 1.
        assertEquals(MessageStatus.SENT, page(load(false, "t", LoadParams.Refresh.class, null, 5)).get(1).getStatus());
    }

    @Test
    public void messagesFarFromAPointAreDeletedInBatches() throws Exception {
        // 1205 rows: the first 1203 lie about 1112 m north of (45, 9) (0.01° × 111195 m), the last
        // two about 11 m away. Ids are zero-padded and timestamps equal the index, so r1204 is the
        // newest.
        ConversationMessage[] rows = new ConversationMessage[1205];
        for (int i = 0; i < rows.length; i++) {
            GeoPoint at = i < 1203 ? new GeoPoint(45.01, 9) : new GeoPoint(45.0001, 9);
            rows[i] = message(String.format("r%04d", i), i, at, "");
        }
        store.saveAll(rows);
        drain();
        // deleteFarFrom resolves to the number of rows it deleted.
        assertEquals(1203, (int) await(store.deleteFarFrom(45, 9)));
        assertEquals(List.of("r1204", "r1203"), ids(load(true, null, LoadParams.Refresh.class, null, 10)));
        // The rows all had locations, so the page without a location still shows only the welcome
        // message.
        assertEquals(1, page(load(false, null, LoadParams.Refresh.class, null, 10)).size()); // the welcome message

        // Then the chat session moves the app's welcome message to the new location.
        store.updateLocation(45, 9, null);
        drain();
        // Three is the two rows kept plus the welcome message, which now has a location.
        assertEquals(3, page(load(true, null, LoadParams.Refresh.class, null, 10)).size());
    }

    @Test
    public void aNewTagCleansTheChatRowsOfOtherTags() throws Exception {
        insertNotification("n1", "old");
        store.saveAll(message("a", 1000, null, "old"), message("b", 2000, null, "new"));
        drain();
        // Chat rows of other tags go. The notification row n1, though tagged "old", is kept.
        store.deleteOtherTags("new");
        drain();
        assertEquals(0, page(load(false, "old", LoadParams.Refresh.class, null, 5)).size());
        assertEquals(List.of("b"), ids(load(false, "new", LoadParams.Refresh.class, null, 5)));
        assertEquals(1, off(store::getNotifications).size());
    }

    @Test
    public void notificationRowsAreKeptApartFromChatRows() throws Exception {
        assertNotEquals(-1L, insertNotification("n1", "t"));
        // A second insert with the same id is refused and returns -1.
        assertEquals(-1L, insertNotification("n1", "t"));
        store.saveAll(message("c1", 1000, null, "t"));
        drain();

        List<ConversationMessage> notifications = off(store::getNotifications);
        assertEquals(1, notifications.size());
        assertEquals("n1", notifications.get(0).id);
        assertTrue(notifications.get(0).notification);
        assertEquals(List.of("c1"), ids(load(false, "t", LoadParams.Refresh.class, null, 5)));
        // The notification row n1 is not returned, only the chat row c1.
        assertEquals("c1", await(store.findMessageId(new LocationState(false, "t"))));

        off(() -> {
            // Passing both ids deletes only the notification row. The chat row c1 survives, as the
            // next lines check.
            store.deleteNotifications("n1", "c1");
            return null;
        });
        assertEquals(0, off(store::getNotifications).size());
        assertEquals(List.of("c1"), ids(load(false, "t", LoadParams.Refresh.class, null, 5)));
    }

    @Test
    public void clearAllEmptiesTheDatabase() throws Exception {
        insertNotification("n1", "t");
        store.saveAll(message("c1", 1000, null, "t"));
        drain();
        // clearAll removes the welcome message too, so the tagless page is empty.
        await(store.clearAll());
        assertEquals(0, off(store::getNotifications).size());
        assertEquals(0, page(load(false, "t", LoadParams.Refresh.class, null, 5)).size());
        assertEquals(0, page(load(false, null, LoadParams.Refresh.class, null, 5)).size());
    }

    private static ConversationMessage message(String id, long timestamp, GeoPoint location, String tag) {
        // Every row has author u1, which is what fetchFiltered is filtered on.
        ConversationMessage message = new ConversationMessage(id, new MessageAuthor("u1", "Ann"), timestamp);
        message.text = "text " + id;
        message.location = location;
        message.tag = tag;
        return message;
    }

    /** Stores a notification row, as the messaging service does; returns its row id (-1 when refused). */
    private long insertNotification(String id, String tag) throws Exception {
        ConversationMessage notified = message(id, 3000, null, tag);
        // This flag is what keeps the row out of chat pages.
        notified.notification = true;
        return off(() -> store.insert(notified));
    }

    private ListenableFuturePagingSource<String, ChatMessage> source(boolean hasLocation, String tag) {
        // invoke builds a new source on every call, so each load starts from a fresh source. The
        // cast gives access to loadFuture.
        return (ListenableFuturePagingSource<String, ChatMessage>) store.loaderFor(new LocationState(hasLocation, tag)).invoke();
    }

    private LoadResult.Page<String, ChatMessage> load(boolean hasLocation, String tag, Class<?> type, String key, int size)
            throws Exception {
        // The class token picks a Refresh or an Append. Placeholders are always off.
        LoadParams<String> params = type == LoadParams.Refresh.class ? new LoadParams.Refresh<>(key, size, false)
                : new LoadParams.Append<>(key, size, false);
        // Waits up to 5 s. An Error result fails this cast, so only loads expected to succeed go
        // through here.
        return (LoadResult.Page<String, ChatMessage>) source(hasLocation, tag).loadFuture(params).get(5, TimeUnit.SECONDS);
    }

    private static List<ChatMessage> page(LoadResult.Page<String, ChatMessage> page) {
        return page.getData();
    }

    private static List<String> ids(LoadResult.Page<String, ChatMessage> page) {
        List<String> ids = new ArrayList<>();
        page.getData().forEach(message -> ids.add(message.getMessageId()));
        return ids;
    }

    /** Runs a call that the app makes off the main thread. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Runs on a common-pool thread and waits up to 5 s. A failure inside the call comes back
        // as an ExecutionException.
        return ForkJoinPool.commonPool().submit(call).get(5, TimeUnit.SECONDS);
    }
}
