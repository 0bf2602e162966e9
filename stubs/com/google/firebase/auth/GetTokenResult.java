/*
 * Stand-in for Firebase Auth's GetTokenResult (no Firebase Auth client is served here, see README):
 * the result of a token request, holding the token.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
