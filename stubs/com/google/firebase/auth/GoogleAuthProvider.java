/* Stand-in for Firebase Auth's GoogleAuthProvider (see FirebaseAuth): a Google account's credential. */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
