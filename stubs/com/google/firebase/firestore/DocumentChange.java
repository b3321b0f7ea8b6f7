/** Stand-in for Firestore's DocumentChange: one step from a listener's old result list to the new one. */
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;
    private final int newIndex;
    private final int oldIndex;

    DocumentChange(Type type, DocumentSnapshot document, int newIndex, int oldIndex) {
        this.type = type;
        this.document = document;
        this.newIndex = newIndex;
        this.oldIndex = oldIndex;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    /** -1 for REMOVED. */
    public int getNewIndex() {
        return newIndex;
    }

    /** -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }
}
