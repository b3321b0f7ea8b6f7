/** Stand-in for Firebase Auth's FirebaseUser: name, email, uid and metadata of a signed-in account. */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String name;
    private final String email;
    private final String uid;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String name, String email, String uid, FirebaseUserMetadata metadata) {
        this.name = name;
        this.email = email;
        this.uid = uid;
        this.metadata = metadata;
    }

    public String getDisplayName() { return name; }

    public String getEmail() { return email; }

    /**
     * Always null here, whereas the real user gives the account's photo when it has one.
     */
    public Uri getPhotoUrl() { return null; }

    public String getUid() { return uid; }

    public FirebaseUserMetadata getMetadata() { return metadata; }
}
