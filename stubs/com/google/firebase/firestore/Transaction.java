/** Stand-in for Firestore's Transaction: reads the in-memory store and collects updates applied together. */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore db;
    final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();
    FirebaseFirestoreException error;

    Transaction(FirebaseFirestore db) {
        this.db = db;
    }

    /** Sees this transaction's own earlier updates. */
    public DocumentSnapshot get(DocumentReference ref) {
        return new DocumentSnapshot(ref, current(ref));
    }

    /** A missing document makes the whole transaction fail. */
    public Transaction update(DocumentReference ref, String field, Object value) {
        Map<String, Object> data = FirebaseFirestore.updated(current(ref), field, value);
        if (data == null) {
            error = new FirebaseFirestoreException("NOT_FOUND: no document to update: " + ref.path);
        } else {
            writes.put(ref.path, data);
        }
        return this;
    }

    private Map<String, Object> current(DocumentReference ref) {
        return writes.containsKey(ref.path) ? writes.get(ref.path) : db.docs.get(ref.path);
    }
}
