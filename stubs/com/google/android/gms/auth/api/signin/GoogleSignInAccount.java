/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (see GoogleSignIn): the account chosen. Its ID
 * token is its email, which the Firebase Auth stand-in's GoogleAuthProvider credential carries.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getIdToken() {
        return email;
    }
}
