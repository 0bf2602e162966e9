/* Stand-in for Firebase Auth's FirebaseUserMetadata (see FirebaseAuth): when the account was made. */
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
    long getCreationTimestamp();
}
