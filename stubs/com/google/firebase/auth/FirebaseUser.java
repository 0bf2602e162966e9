/*
 * Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth): an account of the process's
 * in-memory accounts. Its provider is "anonymous", "phone" or "google.com".
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

public class FirebaseUser {
    private final String uid = FirebaseAuth.randomId(28);
    private final long creationTimestamp = System.currentTimeMillis();
    private String providerId;
    private String email;
    private String phoneNumber;
    private String displayName;

    FirebaseUser(String providerId) {
        this.providerId = providerId;
        FirebaseAuth.USERS.put(uid, this);
    }

    /** Joins the credential's account (its email or phone number) to this user. */
    void link(String account, AuthCredential credential) {
        FirebaseAuth.ACCOUNTS.put(account, this);
        providerId = credential.provider;
        if ("phone".equals(providerId)) {
            phoneNumber = credential.value;
        } else {
            email = credential.value;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public FirebaseUserMetadata getMetadata() {
        return () -> creationTimestamp;
    }

    public boolean isAnonymous() {
        return "anonymous".equals(providerId);
    }

    /** Firebase itself, then the provider the user signed in with. */
    public List<? extends UserInfo> getProviderData() {
        return Arrays.<UserInfo>asList(() -> "firebase", () -> providerId);
    }

    /** Upgrades this user (a guest) to the credential's account, unless another user has it. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.call(() -> {
            String account = credential.account();
            if (FirebaseAuth.ACCOUNTS.containsKey(account)) {
                throw new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account.");
            }
            link(account, credential);
            return new AuthResult(this, false);
        });
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.call(() -> {
            if (FirebaseAuth.ACCOUNTS.get(credential.account()) != this) {
                throw new FirebaseAuthException("ERROR_USER_MISMATCH",
                    "The supplied credentials do not correspond to the signed-in user.");
            }
            return null;
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return FirebaseAuth.call(() -> {
            // Unlike Firebase, where a request that never set a display name leaves the name as it
            // was, a request built without one clears it here.
            displayName = request.displayName;
            return null;
        });
    }

    /** Deletes the account and signs it out. */
    public Task<Void> delete() {
        return FirebaseAuth.call(() -> {
            // Unlike Firebase, which can fail a delete with a recent-login error when the user
            // signed in long ago, deletion here never asks the user to sign in again.
            if (FirebaseAuth.USERS.remove(uid) == null) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier.");
            }
            FirebaseAuth.ACCOUNTS.values().remove(this);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == this) {
                auth.signOut();
            }
            return null;
        });
    }
}
