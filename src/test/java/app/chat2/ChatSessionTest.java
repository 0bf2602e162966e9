/*
 * Robolectric tests of the chat reached through ServiceLocator after a sign-in. They cover sending
 * in the location chat and in a tag chat, delivery marks on other users' messages, deletion,
 * refusals while offline, request errors and moving the location. Each test begins with startChat,
 * which signs in, checks that the chat is running, optionally supplies a fix and advances the main
 * looper 2 s. Results are then checked on the server through read and in the local store through
 * ids and stored. Those helpers poll with sleeps or eventually because the answers arrive off the
 * test thread.
 */
package app.chat2;

import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.idle;
import static com.obdero.allavel.AppTests.locate;
import static com.obdero.allavel.AppTests.post;
import static com.obdero.allavel.AppTests.read;
import static com.obdero.allavel.AppTests.signIn;
import static com.obdero.allavel.TestBaseApplication.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.allavel.ChatRepository;
import app.allavel.LocationState;
import app.messaging.Base64Codec;
import chat.model.ErrorCode;
import chat.model.MessageStatus;

/** The chat as the app joins it: ServiceLocator's session, client, location tracker and local store. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChatRepository chat = ServiceLocator.getChatRepository();
    private String uid;

    @Before
    public void allowLocation() {
        // Fine location is granted before each test so that the fixes supplied by locate can reach
        // the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void sendingInTheLocationChat() throws Exception {
        startChat(10.0, 20.0);
        String key = send("hello");
        Map<?, ?> stored = (Map<?, ?>) read("LocationMsg/m/" + key);
        assertEquals("hello", stored.get("message"));
        // Coordinates are stored under "l" as a list of longs, so the fix 10.0, 20.0 reads back as
        // [10, 20].
        assertEquals(Arrays.asList(10L, 20L), stored.get("l"));
        // Pending until the server confirms the write.
        eventually(() -> ids(MessageStatus.SENT).contains(key));
    }

    @Test
    public void sendingInATagChat() throws Exception {
        ServiceLocator.getSettingsManager().updateLocation(false, "cats");
        startChat(null, null);
        String key = send("meow");
        // A tag chat's messages live under TagMsg at the Base64 form of the tag, not under
        // LocationMsg.
        assertEquals("meow", ((Map<?, ?>) read("TagMsg/" + Base64Codec.encodeBase64("cats") + "/m/" + key)).get("message"));
        eventually(() -> ids(MessageStatus.SENT).contains(key));
    }

    @Test
    public void aTagChatStoppedBeforeItsLoadStaysStopped() throws Exception {
        ServiceLocator.getSettingsManager().updateLocation(false, "cats");
        startChat(null, null);
        chat.stop();
        chat.start();
        chat.stop();
        // The local count the chat waited for comes in after the stop and starts no listener.
        drain();
        idle();
    }

    @Test
    public void othersMessagesLandAndAreMarkedDelivered() throws Exception {
        // One message exists before the start and another is posted 0.0001 degrees away after it,
        // so both the initial batch and the later single arrivals are exercised.
        String before = post("LocationMsg/m", "hi", 11.0, 20.0, 0);
        startChat(11.0, 20.0);
        String after = post("LocationMsg/m", "hi", 11.0, 20.0001, 0);
        // Those there at the start in one batch, later ones singly: each marked delivered.
        eventually(() -> "d".equals(read("LocationMsg/m/" + before + "/s")) && "d".equals(read("LocationMsg/m/" + after + "/s")));
        // Delivery marks on the server say nothing of the local copies, so stored waits for each
        // row.
        stored(before);
        stored(after);
    }

    @Test
    public void deletingASentMessage() throws Exception {
        startChat(12.0, 20.0);
        String key = send("oops");
        eventually(() -> ids(MessageStatus.SENT).contains(key));
        // Like sendMessage, deleteMessage returns null when the request is accepted and an
        // ErrorCode otherwise.
        assertNull(chat.deleteMessage(key, true));
        // The wait holds until both the server row and the local SENT record are gone.
        eventually(() -> read("LocationMsg/m/" + key) == null && ids(MessageStatus.SENT).isEmpty());
    }

    @Test
    public void offlineRequestsAreRefused() throws Exception {
        startChat(13.0, 20.0);
        // The matching goOnline is in finally, so later tests find the database online even if an
        // assertion fails.
        FirebaseDatabase.getInstance().goOffline();
        try {
            idle();
            assertEquals(ErrorCode.SERVER_DISCONNECTED, chat.sendMessage("hello", null));
            assertEquals(ErrorCode.SERVER_DISCONNECTED, chat.deleteMessage("key", true));
            // The server keeps the time the user was last seen.
            eventually(() -> read("users/" + uid + "/t") instanceof Long);
        } finally {
            FirebaseDatabase.getInstance().goOnline();
        }
    }

    @Test
    public void requestRules() throws Exception {
        startChat(null, null);
        // Text made only of spaces counts as empty, and this is reported before the missing fix,
        // which would also apply here.
        assertEquals(ErrorCode.EMPTY_MESSAGE, chat.sendMessage("  ", null));
        assertEquals(ErrorCode.LOCATION_UNAVAILABLE, chat.sendMessage("hello", null));
        // Switching to a tag chat with a null tag turns the refusal into an invalid configuration
        // instead of a missing location.
        ServiceLocator.getSettingsManager().updateLocation(false, null);
        assertEquals(ErrorCode.INVALID_CONFIGURATION, chat.sendMessage("hello", null));
    }

    @Test
    public void aFixAfterLocationWasOffAtTheStartReachesTheChat() throws Exception {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Both providers are off at the start; GPS is turned back on afterwards so a later fix has
        // a provider to come from.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startChat(null, null);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate(15.0, 20.0);
        // null means the message was accepted, so the late fix reached the chat.
        assertNull(chat.sendMessage("hello", null));
    }

    @Test
    public void aLocationUpdateMovesTheChat() throws Exception {
        // This message is posted 0.01 degrees north of the starting fix, far enough that it stays
        // at status "s" until the user moves.
        String far = post("LocationMsg/m", "hi", 14.01, 20.0, 0);
        startChat(14.0, 20.0);
        assertEquals("s", read("LocationMsg/m/" + far + "/s"));
        // Fixes come 20 s and 50 m apart at least.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // A move of 0.01 degrees of latitude, about 1.1 km, clears the 50 m minimum; with the 21 s
        // already passed, it also clears the 20 s minimum.
        locate(14.01, 20.0);
        stored(far);
        assertEquals("d", read("LocationMsg/m/" + far + "/s"));
    }

    /** Signs in: the app starts the chat session; then a fix at latitude, longitude (none when null). */
    private void startChat(Double latitude, Double longitude) throws Exception {
        // signIn returns the user id, which is kept for the server paths and for the local queries
        // in ids.
        uid = signIn(null, "Ann");
        assertTrue(chat.isRunning());
        if (latitude != null) {
            locate(latitude, longitude);
        }
        // The connection state is taken 2 s after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Sends text; returns its key once it is stored locally, as pending until the main looper runs. */
    private String send(String text) throws Exception {
        assertNull(chat.sendMessage(text, null));
        // Polls up to 1000 times at 10 ms, about 10 s, for the pending row; get(0) throws
        // IndexOutOfBoundsException if none appeared.
        for (int i = 0; i < 1000 && ids(MessageStatus.PENDING).isEmpty(); i++) {
            Thread.sleep(10);
        }
        return ids(MessageStatus.PENDING).get(0);
    }

    /** The user's stored messages of a status in the current chat (the main looper waits). */
    private List<String> ids(MessageStatus status) throws Exception {
        LocationState state = ServiceLocator.getSettingsManager().getLocationState();
        Task<List<String>> task = ServiceLocator.getChatDatabase().fetchFiltered(uid, status, state);
        // Polls for about 5 s at most; getResult throws if the task is still incomplete or has
        // failed.
        for (int i = 0; i < 1000 && !task.isComplete(); i++) {
            Thread.sleep(5);
        }
        return task.getResult();
    }

    /** Waits until the local store holds the message. */
    private static void stored(String key) throws Exception {
        LiveData<chat.model.ChatMessage> row = ServiceLocator.getChatDatabase().observeMessage(key);
        // A no-op observer makes the LiveData active so that it takes its value from the store
        // during the wait; it is never removed.
        row.observeForever(message -> { });
        eventually(() -> row.getValue() != null);
    }
}
