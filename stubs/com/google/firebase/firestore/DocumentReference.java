/** Stand-in for Firestore's DocumentReference: a path to one document in the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** collection(path) below this document. */
    public CollectionReference a(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return db.done(new DocumentSnapshot(this, db.docs.get(path)), null);
    }

    public Task<Void> set(Object data) {
        return set(data, null);
    }

    /**
     * Any non-null SetOptions is treated as a full merge, so the field list given to mergeFields
     * is ignored, unlike Firestore.
     */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = FirebaseFirestore.toDocument(data);
        if (options != null) {
            fields = merge(db.docs.get(path), fields);
        }
        db.commit(Map.of(path, fields));
        return db.done(null, null);
    }

    /** Fails (NOT_FOUND) when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> fields = FirebaseFirestore.updated(db.docs.get(path), field, value);
        if (fields == null) {
            return db.done(null, new FirebaseFirestoreException("NOT_FOUND: no document to update: " + path));
        }
        db.commit(Map.of(path, fields));
        return db.done(null, null);
    }

    /** The current snapshot first, then one event per write that changes it. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Object[] last = {this}; // never equal to stored data, so the first call always reports
        return db.listen(listener, () -> {
            Map<String, Object> data = db.docs.get(path);
            if (Objects.equals(last[0], data)) {
                return null;
            }
            last[0] = data;
            return new DocumentSnapshot(this, data);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> old, Map<String, Object> fields) {
        Map<String, Object> result = old == null ? new HashMap<>() : new HashMap<>(old);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object prev = result.get(e.getKey());
            result.put(e.getKey(), prev instanceof Map && e.getValue() instanceof Map
                    ? merge((Map<String, Object>) prev, (Map<String, Object>) e.getValue()) : e.getValue());
        }
        return result;
    }
}
