/* Stand-in for Firebase Auth's UserInfo (see FirebaseAuth): one provider of a user's data. */
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
