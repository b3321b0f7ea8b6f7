/** Stand-in for Firestore's QuerySnapshot: a query result plus the changes from the previous one. */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = List.copyOf(documents);
        this.changes = List.copyOf(changes);
    }

    public int size() {
        return documents.size();
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }

    /**
     * Changes that, applied in order, turn old into now: removals (from the end), then each kept
     * document whose data changed is moved into place among the others, then the additions.
     */
    static List<DocumentChange> diff(List<DocumentSnapshot> old, List<DocumentSnapshot> now) {
        List<DocumentChange> out = new ArrayList<>();
        Map<String, Integer> rank = new HashMap<>();
        for (int i = 0; i < now.size(); i++) {
            rank.put(now.get(i).getId(), i);
        }
        List<DocumentSnapshot> work = new ArrayList<>(old);
        Set<String> pending = new HashSet<>(); // kept, data changed, not yet moved
        for (int i = work.size() - 1; i >= 0; i--) {
            Integer r = rank.get(work.get(i).getId());
            if (r == null) {
                out.add(new DocumentChange(DocumentChange.Type.REMOVED, work.remove(i), -1, i));
            } else if (!Objects.equals(work.get(i).data, now.get(r).data)) {
                pending.add(work.get(i).getId());
            }
        }
        for (DocumentSnapshot doc : now) {
            if (pending.remove(doc.getId())) {
                int from = 0;
                while (!work.get(from).getId().equals(doc.getId())) {
                    from++;
                }
                work.remove(from);
                int to = 0; // before the first settled document that comes after it
                while (to < work.size() && (pending.contains(work.get(to).getId())
                        || rank.get(work.get(to).getId()) < rank.get(doc.getId()))) {
                    to++;
                }
                work.add(to, doc);
                out.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc, to, from));
            }
        }
        for (int i = 0; i < now.size(); i++) { // work now holds the kept documents in new order
            if (i >= work.size() || !work.get(i).getId().equals(now.get(i).getId())) {
                work.add(i, now.get(i));
                out.add(new DocumentChange(DocumentChange.Type.ADDED, now.get(i), i, -1));
            }
        }
        return out;
    }
}
