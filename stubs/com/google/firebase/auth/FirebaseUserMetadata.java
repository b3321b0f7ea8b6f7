/** Stand-in for Firebase Auth's FirebaseUserMetadata: account creation and last sign-in times. */
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long creation;
    private final long lastSignIn;

    FirebaseUserMetadata(long creation, long lastSignIn) {
        this.creation = creation;
        this.lastSignIn = lastSignIn;
    }

    public long getCreationTimestamp() { return creation; }

    public long getLastSignInTimestamp() { return lastSignIn; }
}
