/* Stand-in for Firebase Auth's AdditionalUserInfo (see FirebaseAuth): whether sign-in made the account. */
package com.google.firebase.auth;

public interface AdditionalUserInfo {
    boolean isNewUser();
}
