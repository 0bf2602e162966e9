package com.obdero.allavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.chat2.ServiceLocator;
import database.binding.DatabaseError;
import database.binding.ValueListener;

/** Steps the tests share: waiting for the app's threads, reading the database, signing in. */
public final class AppTests {
    private AppTests() {}

    /** The screen signIn starts; stopping it puts the app in the background. */
    public static ActivityController<Activity> screen;

    /** Runs the main looper, the app's other threads working meanwhile, until done holds (10 s at most). */
    public static void eventually(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    public static <T> T await(Task<T> task) throws Exception {
        eventually(task::isComplete);
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /**
     * Signs in (as a guest when credential is null) under a name, as the sign-in screens leave it,
     * then brings the app to the foreground (androidx.startup runs, an activity starts), where it
     * listens to the session. Returns the uid.
     */
    public static String signIn(AuthCredential credential, String name) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        await(credential == null ? auth.signInAnonymously() : auth.signInWithCredential(credential));
        FirebaseUser user = auth.getCurrentUser();
        await(user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build()));
        Robolectric.setupContentProvider(InitializationProvider.class, "com.obdero.allavel.androidx-startup");
        screen = Robolectric.buildActivity(Activity.class).setup();
        eventually(() -> ServiceLocator.getAccountManager().getCurrentUser() != null);
        // The user's record on the server answers next.
        shadowOf(Looper.getMainLooper()).idle();
        return user.getUid();
    }
}
