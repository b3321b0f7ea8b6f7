/** Stand-in for Firestore's FieldValue: only the server-timestamp sentinel, replaced by the write time. */
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /** serverTimestamp() */
    public static FieldValue b() {
        return SERVER_TIMESTAMP;
    }
}
