/*
 * Checks how AuthRepository's session LiveData reacts to sign-in and to edits of the user's record
 * under users in the Realtime Database, and whether the chat repository runs in each state. Each
 * test signs in through AppTests.signIn, changes server data, then polls state() with eventually,
 * since updates arrive asynchronously.
 */
package com.obdero.allavel.authentication;

import static com.obdero.allavel.AppTests.await;
import static com.obdero.allavel.AppTests.eventually;
import static com.obdero.allavel.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat2.ServiceLocator;
import entities.BanData;

/** The session states that drive every screen, from the sign-in and the user's record on the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {
    /**
     * The shared account repository whose session LiveData every test polls.
     */
    private final AuthRepository accounts = ServiceLocator.getAccountManager();
    private final DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");

    private AuthRepository.SessionState state() {
        // getValue reads the latest value without observing, so callers poll it with eventually.
        return accounts.getSessionLiveData().getValue();
    }

    @Test
    public void signedInWithARecord() throws Exception {
        signIn(null, "Ann");
        eventually(() -> state().isLoggedIn() && !state().isPending());
        assertTrue(state().isCanProceed());
        assertFalse(state().hasBanInfo());
        assertFalse(state().isBanned());
        // In that state the app runs the chat.
        assertTrue(ServiceLocator.getChatRepository().isRunning());
    }

    @Test
    public void oneDevicePerAccount() throws Exception {
        String uid = signIn(GoogleAuthProvider.getCredential("bea@example.com", null), "Bea");
        // Writing another id to the record's l/d entry makes this device no longer the account's
        // device, and the chat stops.
        users.child(uid + "/l/d").setValue("another-device");
        eventually(() -> !state().isCanProceed());
        assertFalse(ServiceLocator.getChatRepository().isRunning());
        // Restoring this device's id lets the session proceed again.
        users.child(uid + "/l/d").setValue(ServiceLocator.getDeviceId());
        eventually(() -> state().isCanProceed());
    }

    @Test
    public void aBanIsReadAndEndsTheSession() throws Exception {
        String uid = signIn(null, "Cy");
        // fetchBanStatus reads the server: false before banUser, true after it.
        assertFalse(await(ServiceLocator.getChatClient().fetchBanStatus(uid)));
        await(ServiceLocator.getChatClient().banUser(uid, new BanData("spam", "reporter")));
        assertTrue(await(ServiceLocator.getChatClient().fetchBanStatus(uid)));
        // The ban shows through hasBanInfo (the ban screen), and is kept for the next start.
        eventually(() -> state().hasBanInfo());
        // A ban sets hasBanInfo while isBanned stays false, and its message reaches both the
        // current user and the location cache.
        assertFalse(state().isBanned());
        assertFalse(ServiceLocator.getChatRepository().isRunning());
        assertEquals("spam", accounts.getCurrentUser().getBanInfo().getMessage());
        assertEquals("spam", ServiceLocator.getLocationCache().getBanMessage());
    }
}
