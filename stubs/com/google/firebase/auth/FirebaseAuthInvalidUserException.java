/* Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (see FirebaseAuth): the user is gone. */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
