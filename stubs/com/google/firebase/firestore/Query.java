/** Stand-in for Firestore's Query: immutable filters, order, cursors and limit run on the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>(); // {field, value in stored form}
    private final List<String> orderFields = new ArrayList<>();
    private final List<Boolean> descending = new ArrayList<>();
    private Object[] startAt;
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A copy of this query with one change made to it. */
    private Query with(Consumer<Query> change) {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.descending.addAll(descending);
        q.startAt = startAt;
        q.startAfter = startAfter;
        q.limit = limit;
        change.accept(q);
        return q;
    }

    /** whereEqualTo(field, value); field may be a dotted path into maps. */
    public Query a(String field, Object value) {
        return with(q -> q.filters.add(new Object[] {field, FirebaseFirestore.encode(value, null)}));
    }

    public Query orderBy(String field, Direction direction) {
        return with(q -> {
            q.orderFields.add(field);
            q.descending.add(direction == Direction.DESCENDING);
        });
    }

    public Query orderBy(FieldPath fieldPath) {
        return orderBy(fieldPath.name, Direction.ASCENDING);
    }

    /** startAfter(snapshot) */
    public Query a(DocumentSnapshot snapshot) {
        return with(q -> q.startAfter = snapshot);
    }

    /** startAt(values): one value per orderBy field, in order. */
    public Query a(Object[] values) {
        Object[] stored = ((List<?>) FirebaseFirestore.encode(Arrays.asList(values), null)).toArray();
        return with(q -> q.startAt = stored);
    }

    /** limit(limit) */
    public Query a(long limit) {
        return with(q -> q.limit = limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = run();
        return db.done(new QuerySnapshot(docs, QuerySnapshot.diff(List.of(), docs)), null);
    }

    /** The whole result as ADDED first, then one event per write that changes it. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        List<List<DocumentSnapshot>> last = new ArrayList<>(); // empty until the first event
        return db.listen(listener, () -> {
            List<DocumentSnapshot> now = run();
            List<DocumentChange> changes = QuerySnapshot.diff(last.isEmpty() ? List.of() : last.get(0), now);
            if (!last.isEmpty() && changes.isEmpty()) {
                return null;
            }
            last.clear();
            last.add(now);
            return new QuerySnapshot(now, changes);
        });
    }

    /** The current result: filters, order (document id breaks ties), cursors, limit. */
    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.docs.entrySet()) {
            String p = e.getKey();
            if (p.lastIndexOf('/') == path.length() && p.startsWith(path)) {
                DocumentSnapshot doc = new DocumentSnapshot(new DocumentReference(db, p), e.getValue());
                if (matches(doc)) {
                    result.add(doc);
                }
            }
        }
        result.sort((x, y) -> compareKeys(key(x), key(y)));
        if (startAt != null) {
            result.removeIf(doc -> compareKeys(key(doc), startAt) < 0);
        }
        if (startAfter != null) {
            Object[] after = key(startAfter);
            result.removeIf(doc -> compareKeys(key(doc), after) <= 0);
        }
        return limit >= 0 && result.size() > limit ? result.subList(0, (int) limit) : result;
    }

    private boolean matches(DocumentSnapshot doc) {
        for (Object[] filter : filters) {
            Object v = doc.value((String) filter[0]);
            boolean numbers = v instanceof Number && filter[1] instanceof Number;
            if (numbers ? compare(v, filter[1]) != 0 : !Objects.equals(v, filter[1])) {
                return false;
            }
        }
        return orderFields.stream().noneMatch(field -> doc.value(field) == DocumentSnapshot.NONE);
    }

    /** The orderBy field values, then the document id. */
    private Object[] key(DocumentSnapshot doc) {
        Object[] key = new Object[orderFields.size() + 1];
        for (int i = 0; i < orderFields.size(); i++) {
            Object v = doc.value(orderFields.get(i));
            key[i] = v == DocumentSnapshot.NONE ? null : v;
        }
        key[orderFields.size()] = doc.getId();
        return key;
    }

    /**
     * Compares in query order over the positions both keys have (a shorter cursor acts as a prefix);
     * the document id follows the direction of the last orderBy.
     */
    private int compareKeys(Object[] a, Object[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = compare(a[i], b[i]);
            if (c != 0) {
                return !descending.isEmpty() && descending.get(Math.min(i, descending.size() - 1)) ? -c : c;
            }
        }
        return 0;
    }

    /** null < booleans < numbers < dates < strings; within a kind by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        int c = Integer.compare(kind(a), kind(b));
        if (c != 0 || a == null) {
            return c;
        } else if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable ? ((Comparable) a).compareTo(b) : 0;
    }

    private static int kind(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2
                : v instanceof Date ? 3 : v instanceof String ? 4 : 5;
    }
}
