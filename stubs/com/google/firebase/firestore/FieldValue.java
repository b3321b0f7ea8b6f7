/** Stand-in for Firestore's FieldValue: the server-timestamp sentinel, replaced by the write time, and the delete sentinel of updates. */
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();
    static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    /** An update with it removes the field. */
    public static FieldValue delete() {
        return DELETE;
    }
}
