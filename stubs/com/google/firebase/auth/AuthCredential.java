/*
 * Stand-in for Firebase Auth's AuthCredential (see FirebaseAuth): what proves an account, here
 * its provider and its email (a Google account's ID token is its email, see GoogleSignInAccount)
 * or phone number.
 */
package com.google.firebase.auth;

import android.text.TextUtils;

public class AuthCredential {
    final String provider;
    String value;

    AuthCredential(String provider, String value) {
        this.provider = provider;
        this.value = value;
    }

    /** Checks the credential and names its account, e.g. "google.com:ann@example.com". */
    String account() throws FirebaseAuthException {
        if (TextUtils.isEmpty(value)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired.");
        }
        return provider + ":" + value;
    }
}
