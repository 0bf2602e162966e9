/* Stand-in for Firebase Auth's AuthResult (see FirebaseAuth): the user a sign-in or link gave. */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;
    private final boolean newUser;

    AuthResult(FirebaseUser user, boolean newUser) {
        this.user = user;
        this.newUser = newUser;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return () -> newUser;
    }
}
