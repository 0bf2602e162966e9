/*
 * Exercises the push messaging service through AppTests.push, then inspects the local notification
 * table, acknowledgements written to the Realtime Database, and notifications on the shadow
 * NotificationManager. Replies to the same question gather in one MessagingStyle notification. Its
 * content intent opens WallActivity at the message, and its delete intent removes stored rows.
 * Foreground state matters: toBackground stops AppTests.screen so the chat stops running, which
 * changes what is shown again and which rows a dismissal clears. Each test starts with uid null
 * until it signs in.
 */
package com.obdero.allavel.notification;

import static com.obdero.allavel.AppTests.await;
import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.handle;
import static com.obdero.allavel.AppTests.idle;
import static com.obdero.allavel.AppTests.push;
import static com.obdero.allavel.AppTests.read;
import static com.obdero.allavel.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat.MessagingStyle;
import androidx.preference.PreferenceManager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obdero.allavel.AppTests;
import com.obdero.allavel.WallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import app.chat2.ServiceLocator;
import app.messaging.Base64Codec;
import chat.model.GeoPoint;
import entities.BanData;

/** Replies pushed to the messaging service as FCM delivers them: stored, acknowledged, shown, opened, dismissed. */
@RunWith(RobolectricTestRunner.class)
public class PushReplyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * Null in each fresh test instance; the ignored-pushes test relies on that to push before
     * anyone signs in.
     */
    private String uid;

    @Test
    public void aPushedReplyIsStoredAcknowledgedAndShown() throws Exception {
        uid = signIn(null, "Ann");
        push(uid, "r1", "q1", "hi", null, true);
        assertEquals(List.of("r1"), rows());
        // An acknowledged reply has its s field set to d under LocationMsg/m/<key>.
        assertEquals("d", read("LocationMsg/m/r1/s"));
        assertEquals("my q1|Bob: hi", shown(1000));
        push(uid, "r2", "q1", "hi again", null, true);
        // A second reply to q1 joins the notification at id 1000 instead of posting another.
        assertEquals("my q1|Bob: hi|Bob: hi again", shown(1000));
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void theSameReplyIsShownAgainOnlyInTheBackground() throws Exception {
        uid = signIn(null, "Ann");
        push(uid, "r1", "q1", "hi", null, false);
        // cancelAll clears the shown notification, so a repeat would show up as a new one.
        manager.cancelAll();
        // While the app is in the foreground, the same reply key is not shown again.
        push(uid, "r1", "q1", "hi", null, false);
        assertEquals(0, shadowOf(manager).size());
        toBackground();
        // Once the app is in the background, the same reply is posted anew.
        push(uid, "r1", "q1", "hi", null, false);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void pushesWithoutUserForBannedUserNotificationsOffOrMutedAreIgnored() throws Exception {
        // uid is still null here, so this push targets no signed-in user.
        push(uid, "x1", "q1", "hi", null, false);
        uid = signIn(null, "Ann");
        // commit writes synchronously, so the setting is in place before the push.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_notifications", false).commit();
        push(uid, "x2", "q1", "hi", null, false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_notifications", true).commit();
        // Turning off the system-level notification switch is checked separately from the app's
        // own setting.
        shadowOf(manager).setNotificationsEnabled(false);
        push(uid, "x3", "q1", "hi", null, false);
        shadowOf(manager).setNotificationsEnabled(true);
        await(ServiceLocator.getChatClient().banUser(uid, new BanData("spam", "bob")));
        // Waits until the ban reaches the current user before pushing.
        eventually(() -> ServiceLocator.getAccountManager().getCurrentUser().getBanInfo() != null);
        push(uid, "x4", "q1", "hi", null, false);
        assertEquals(List.of(), rows());
        assertEquals(0, shadowOf(manager).size());
        // None of the four keys was acknowledged on the server.
        for (String key : List.of("x1", "x2", "x3", "x4")) {
            assertNull(read("LocationMsg/m/" + key));
        }
    }

    @Test
    public void tappingANotificationOpensTheChatAtItsMessage() throws Exception {
        uid = signIn(null, "Ann");
        push(uid, "r1", "q1", "hi", null, false);
        push(uid, "r2", "q2", "meow", "cats", true);
        // A tagged reply is acknowledged under LocationTagMsg and the Base64 of its tag.
        assertEquals("d", read("LocationTagMsg/" + Base64Codec.encodeBase64("cats") + "/m/r2/s"));
        // q2's notification id is 1000 plus the question's hashCode; sending its content intent
        // starts an activity from the application.
        shadowOf(manager).getNotification(1000 + "q2".hashCode()).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the reply's key and tag, and a location equal to GeoPoint(10,
        // 20).
        assertEquals("r2", started.getStringExtra("notification.message_key"));
        assertEquals("cats", started.getStringExtra("notification.message_tag"));
        assertEquals(new GeoPoint(10, 20), started.getParcelableExtra("notification.message_location"));
    }

    @Test
    public void dismissingRemovesItsRows() throws Exception {
        uid = signIn(null, "Ann");
        push(uid, "r1", "q1", "hi", "cats", false);
        push(uid, "r2", "q2", "yo", null, false);
        // While the chat runs, the rows of the chat on screen stay.
        dismiss(1000);
        // eventually is needed because the delete intent's work finishes asynchronously.
        eventually(() -> rows().equals(List.of("r2")));
        toBackground();
        push(uid, "r3", "q3", "hey", null, false);
        // With the chat stopped, dismissing q2's notification removes its row while r3 stays.
        dismiss(1000 + "q2".hashCode());
        eventually(() -> rows().equals(List.of("r3")));
    }

    @Test
    public void aNewTokenReachesTheUsersRecord() throws Exception {
        uid = signIn(null, "Ann");
        String token = await(FirebaseMessaging.getInstance().getToken());
        // With the fcm value deleted, only the service can write it back.
        await(FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/fcm").removeValue());
        // AppTests.handle runs the service the app started, whose token handling writes
        // users/<uid>/fcm.
        handle(shadowOf(app).getNextStartedService());
        // The written value must equal the token FirebaseMessaging reports.
        eventually(() -> token.equals(read("users/" + uid + "/fcm")));
    }

    /** The user leaves the app: its screen stops, and the process goes to the background. */
    private static void toBackground() {
        // Pausing and stopping the screen, then idling one second, lets the app notice that it
        // left the foreground.
        AppTests.screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ServiceLocator.getChatRepository().isRunning());
    }

    private void dismiss(int id) throws Exception {
        // Sends the delete intent, as the system does when the notification is dismissed.
        shadowOf(manager).getNotification(id).deleteIntent.send();
        idle();
    }

    /** The messages a notification shows, each after its sender. */
    private String shown(int id) {
        Notification notification = shadowOf(manager).getNotification(id);
        // Rebuilds the message list from the notification's MessagingStyle; a message without a
        // person gets no sender prefix, and entries are joined with |.
        return MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages().stream()
                .map(m -> (m.getPerson() == null ? "" : m.getPerson().getName()) + "" + m.getText())
                .collect(Collectors.joining("|"));
    }

    /** Ids of the stored notification rows (the database refuses the main thread). */
    private static List<String> rows() throws Exception {
        // supplyAsync runs the query on the common pool, off the main thread; get blocks until it
        // finishes and rethrows any failure wrapped in ExecutionException.
        return CompletableFuture.supplyAsync(() -> ServiceLocator.getChatDatabase().getNotifications().stream()
                .map(m -> m.id).collect(Collectors.toList())).get();
    }
}
