/** Stand-in for Firestore's DocumentSnapshot: an immutable view of one in-memory document (or its absence). */
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    /** value() of a field that is absent (as opposed to present and null). */
    static final Object NONE = new Object();
    final DocumentReference ref;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public <T> T toObject(Class<T> cls) {
        // Unlike Firestore, only public fields are filled; setters, getters and property
        // annotations play no part.
        return data == null ? null : toObject(data, cls);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) FirebaseFirestore.encode(data, null);
    }

    /** The field may be a dotted path into maps. */
    public Object get(String field) {
        Object v = value(field);
        return v == NONE ? null : FirebaseFirestore.encode(v, null);
    }

    public String getId() {
        return ref.getId();
    }

    Object value(String field) {
        if (FieldPath.DOCUMENT_ID.equals(field)) {
            return getId();
        }
        Object v = data;
        for (String part : field.split("\\.")) {
            if (!(v instanceof Map) || !((Map<?, ?>) v).containsKey(part)) {
                return NONE;
            }
            v = ((Map<?, ?>) v).get(part);
        }
        return v;
    }

    /** A new cls (no-argument constructor) with the public fields the data has; others keep defaults. */
    private static <T> T toObject(Map<String, Object> data, Class<T> cls) {
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            for (Field f : cls.getFields()) {
                Class<?> t = f.getType();
                Object v = data.get(f.getName());
                boolean skip = Modifier.isStatic(f.getModifiers()) || !data.containsKey(f.getName());
                if (skip || v == null && t.isPrimitive()) {
                    continue;
                } else if (v instanceof Number) {
                    Number n = (Number) v;
                    // An out-of-range long is silently cut by intValue here, where Firestore
                    // throws; other numbers are passed on unchanged.
                    v = t == int.class || t == Integer.class ? (Object) n.intValue() : n;
                } else {
                    v = FirebaseFirestore.encode(v, null);
                }
                f.setAccessible(true);
                f.set(obj, v);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot convert to " + cls.getName(), e);
        }
    }
}
