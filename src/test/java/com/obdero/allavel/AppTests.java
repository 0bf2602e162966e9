package com.obdero.allavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obdero.allavel.notification.NotificationBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;

import app.chat2.ServiceLocator;
import app.messaging.Base64Codec;
import chat.model.GeoPoint;
import database.binding.DatabaseError;
import database.binding.ValueListener;
import entities.ChatMessage;

/** Steps the tests share: waiting for the app's threads, the database, signing in, a fix, a push. */
public final class AppTests {
    private AppTests() {}

    /** The screen signIn starts; stopping it puts the app in the background. */
    public static ActivityController<Activity> screen;
    /** The time of the last reply pushed: each push is later than the one before. */
    private static long time = System.currentTimeMillis();

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, the app's other threads working meanwhile, until done holds (10 s at most). */
    public static void eventually(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    public static <T> T await(Task<T> task) throws Exception {
        eventually(task::isComplete);
        idle();
        return task.getResult();
    }

    /** The value at a path of the database, as a plain value. */
    public static Object read(String path) {
        Object[] value = {null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Writes Bob's message at a place, as his app does (at the server's time when time is 0); returns its key. */
    public static String post(String path, String text, double latitude, double longitude, long time) {
        ChatMessage message = new ChatMessage("bob", "Bob", text);
        message.setLocation(new GeoPoint(latitude, longitude));
        Map<String, Object> value = message.prepareForSend();
        if (time != 0) {
            value.put("timestamp", time);
        }
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child(path).push();
        reference.setValue(value);
        return reference.getKey();
    }

    /** The device reports a fix at latitude, longitude, as LocationManager delivers it. */
    public static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    /**
     * Bob's reply to the message quote of the user uid, pushed as FCM delivers it (in a tag chat
     * unless tag is null; at a place when located); waits until it is handled.
     */
    public static void push(String uid, String key, String quote, String text, String tag, boolean located) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("key", key)
                .putExtra("uid", "bob").putExtra("uname", "Bob").putExtra("timestamp", String.valueOf(time++))
                .putExtra("text", text).putExtra("qkey", quote).putExtra("qtext", "my " + quote)
                .putExtra("quid", uid).putExtra("quname", "Ann");
        if (tag != null) {
            intent.putExtra("tag", Base64Codec.encodeBase64(tag));
        }
        if (located) {
            intent.putExtra("latitude", "10").putExtra("longitude", "20");
        }
        handle(intent);
    }

    /** Starts the messaging service with an intent, as Android does, and waits until it stops itself. */
    public static void handle(Intent intent) throws Exception {
        NotificationBackgroundService service = Robolectric.buildService(NotificationBackgroundService.class, intent)
                .create().startCommand(0, 1).get();
        eventually(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Signs in (as a guest when credential is null) under a name, as the sign-in screens leave it
     * (the user's record written), then brings the app to the foreground (androidx.startup runs,
     * an activity starts), where it listens to the session. Returns the uid.
     */
    public static String signIn(AuthCredential credential, String name) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        await(credential == null ? auth.signInAnonymously() : auth.signInWithCredential(credential));
        FirebaseUser user = auth.getCurrentUser();
        await(user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build()));
        // The user's record on the server, as the app registers a new user's device.
        await(ServiceLocator.getChatClient().updateUserProfile(user.getUid(),
                await(FirebaseMessaging.getInstance().getToken()), ServiceLocator.getDeviceId()));
        Robolectric.setupContentProvider(InitializationProvider.class, "com.obdero.allavel.androidx-startup");
        screen = Robolectric.buildActivity(Activity.class).setup();
        eventually(() -> ServiceLocator.getAccountManager().getCurrentUser() != null);
        // The user's record on the server answers next.
        idle();
        return user.getUid();
    }
}
