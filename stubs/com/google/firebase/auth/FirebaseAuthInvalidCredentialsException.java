/* Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (see FirebaseAuth): a wrong credential. */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
