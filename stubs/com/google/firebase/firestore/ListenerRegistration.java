/** Stand-in for Firestore's ListenerRegistration: handle that stops a snapshot listener (in-memory stub). */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
