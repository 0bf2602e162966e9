/*
 * Stand-in for Firebase Auth (a sign-in service; no client is served here and no server runs, see
 * README). The accounts live in memory for the whole process, as on a server; each Application
 * has its own FirebaseAuth and signed-in user. Sign-in is as a guest, by phone with a verification
 * code (PhoneAuthProvider) or with a Google account (GoogleAuthProvider). Auth state listeners hear
 * of the state when added and of each sign-in and sign-out, on the main thread.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** A step of an account operation, failing with the error code the server would give. */
    interface Call<T> {
        T run() throws FirebaseAuthException;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The accounts by provider and phone number or email ("phone:+15550100"). */
    static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();
    static final Map<String, FirebaseUser> USERS = new HashMap<>();
    private static FirebaseAuth instance;

    private final Application application;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    /** Runs an account operation on the process's accounts; a failure fails the task. */
    static <T> Task<T> call(Call<T> call) {
        synchronized (FirebaseAuth.class) {
            try {
                return Tasks.forResult(call.run());
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    static String randomId(int length) {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return id.toString();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInAnonymously() {
        return call(() -> signIn(new FirebaseUser("anonymous"), true));
    }

    /** Signs in to the credential's account, making the account when it is new. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return call(() -> {
            String account = credential.account();
            FirebaseUser user = ACCOUNTS.get(account);
            if (user != null) {
                return signIn(user, false);
            }
            user = new FirebaseUser(credential.provider);
            user.link(account, credential);
            return signIn(user, true);
        });
    }

    public void signOut() {
        currentUser = null;
        listeners.forEach(this::tell);
    }

    private AuthResult signIn(FirebaseUser user, boolean isNewUser) {
        currentUser = user;
        listeners.forEach(this::tell);
        return new AuthResult(user, isNewUser);
    }

    /** Tells a listener of the state on the main thread, unless it is removed by then. */
    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
