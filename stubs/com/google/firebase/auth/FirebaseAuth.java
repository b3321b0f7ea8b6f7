/** Stand-in for Firebase Auth's FirebaseAuth: one per process, anonymous and email accounts kept in memory. */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser current;
    private long lastStamp;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    /** Signs in a new anonymous user; the task completes on the main thread. */
    public Task<AuthResult> signInAnonymously() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        main.post(() -> {
            long now = stamp();
            setCurrent(new FirebaseUser(null, null, newUid(), new FirebaseUserMetadata(now, now)));
            source.setResult(new AuthResult());
        });
        return source.getTask();
    }

    /** Signs the account with this email in (created with this name on first use) and returns it. */
    public FirebaseUser signIn(String email, String name) {
        FirebaseUser user;
        synchronized (this) {
            FirebaseUser known = accounts.get(email);
            long now = stamp();
            user = known == null
                    ? new FirebaseUser(name, email, newUid(), new FirebaseUserMetadata(now, now))
                    : new FirebaseUser(known.getDisplayName(), email, known.getUid(), new FirebaseUserMetadata(known.getMetadata().getCreationTimestamp(), now));
            accounts.put(email, user);
        }
        setCurrent(user);
        return user;
    }

    public void signOut() {
        setCurrent(null);
    }

    public synchronized void addAuthStateListener(AuthStateListener l) {
        listeners.add(l);
        post(l);
    }

    public synchronized void removeAuthStateListener(AuthStateListener l) {
        listeners.remove(l);
    }

    private synchronized void setCurrent(FirebaseUser user) {
        current = user;
        for (AuthStateListener l : listeners) post(l);
    }

    private void post(AuthStateListener l) {
        main.post(() -> {
            boolean registered;
            synchronized (this) { registered = listeners.contains(l); }
            if (registered) l.onAuthStateChanged(this);
        });
    }

    /** Strictly increasing millisecond stamp, so a later sign-in never equals the creation time. */
    private synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
