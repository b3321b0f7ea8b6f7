/** Stand-in for Firestore's FirebaseFirestore: one in-memory database per process, keyed by document path. */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /** Document path -> fields. Stored maps are never changed in place; writes replace them. */
    final Map<String, Map<String, Object>> docs = new HashMap<>();
    private final List<Runnable> watchers = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** collection(path) */
    public CollectionReference a(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function now; its updates apply together when it returns. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        Transaction transaction = new Transaction(this);
        try {
            T result = function.apply(transaction);
            if (transaction.error != null) {
                throw transaction.error;
            }
            commit(transaction.writes);
            return done(result, null);
        } catch (Exception e) {
            return done(null, e);
        }
    }

    /** Applies writes (path -> new fields) at once, then lets every live listener look for changes. */
    void commit(Map<String, Map<String, Object>> writes) {
        docs.putAll(writes);
        new ArrayList<>(watchers).forEach(Runnable::run);
    }

    /** A task completed later on the main looper. */
    <T> Task<T> done(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error == null) {
                source.setResult(result);
            } else {
                source.setException(error);
            }
        });
        return source.getTask();
    }

    /** next gives the event to send, or null if nothing changed; asked now and after every write. */
    <T> ListenerRegistration listen(EventListener<T> listener, Supplier<T> next) {
        boolean[] live = {true};
        Runnable watcher = () -> {
            T value = next.get();
            if (value != null) {
                post(() -> {
                    if (live[0]) {
                        listener.onEvent(value, null);
                    }
                });
            }
        };
        watchers.add(watcher);
        watcher.run();
        return () -> {
            live[0] = false;
            watchers.remove(watcher);
        };
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Stored form of written data (a deep copy); with now == null it just copies stored values. */
    static Object encode(Object v, Date now) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        } else if (v instanceof FieldValue || v instanceof Date) {
            Date d = v instanceof Date ? (Date) v : now;
            return d == null ? null : new Date(d.getTime());
        } else if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        } else if (v instanceof Number) {
            return ((Number) v).doubleValue();
        } else if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) v).forEach(o -> list.add(encode(o, now)));
            return list;
        }
        Map<String, Object> m = new HashMap<>();
        if (v instanceof Map) {
            ((Map<?, ?>) v).forEach((k, o) -> m.put(String.valueOf(k), encode(o, now)));
            return m;
        }
        try { // any other object: its public non-static fields
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object x = f.get(v);
                    boolean stamp = x == null && f.getType() == Date.class && f.isAnnotationPresent(ServerTimestamp.class);
                    m.put(f.getName(), encode(stamp ? FieldValue.serverTimestamp() : x, now));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot write " + v.getClass().getName(), e);
        }
        return m;
    }

    /** Fields of a whole document written by set() or add(). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toDocument(Object data) {
        Object v = encode(data, new Date());
        if (!(v instanceof Map)) {
            throw new IllegalArgumentException("Not document data: " + data);
        }
        return (Map<String, Object>) v;
    }

    /** old with field (a dotted path into maps) set, or removed by delete(), copied only along the path; null if old is. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> updated(Map<String, Object> old, String field, Object value) {
        if (old == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>(old);
        Map<String, Object> cur = result;
        String[] parts = field.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = cur.get(parts[i]);
            Map<String, Object> copy = new HashMap<>(child instanceof Map ? (Map<String, Object>) child : Map.of());
            cur.put(parts[i], copy);
            cur = copy;
        }
        if (value == FieldValue.DELETE) {
            cur.remove(parts[parts.length - 1]);
        } else {
            cur.put(parts[parts.length - 1], encode(value, new Date()));
        }
        return result;
    }
}
