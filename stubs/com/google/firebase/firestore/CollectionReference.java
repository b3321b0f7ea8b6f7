/** Stand-in for Firestore's CollectionReference: a query over all documents directly under a path. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.security.SecureRandom;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    /** document(id) */
    public DocumentReference a(String documentId) {
        // Unlike Firestore, which throws on a null id or a path that does not name a document,
        // this appends any id without a check.
        return new DocumentReference(db, path + "/" + documentId);
    }

    /** A new document with a fresh random 20-character id. */
    public Task<DocumentReference> add(Object data) {
        Map<String, Object> fields = FirebaseFirestore.toDocument(data);
        StringBuilder id = new StringBuilder();
        do {
            id.setLength(0);
            for (int i = 0; i < 20; i++) {
                id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
            }
        } while (db.docs.containsKey(path + "/" + id));
        DocumentReference ref = a(id.toString());
        db.commit(Map.of(ref.path, fields));
        return db.done(ref, null);
    }
}
