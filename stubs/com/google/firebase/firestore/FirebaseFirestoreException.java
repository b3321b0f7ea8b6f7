/** Stand-in for Firestore's FirebaseFirestoreException: error reported by the in-memory store. */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
