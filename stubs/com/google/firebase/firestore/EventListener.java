/** Stand-in for Firestore's EventListener: receives snapshot events (in-memory stub). */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
