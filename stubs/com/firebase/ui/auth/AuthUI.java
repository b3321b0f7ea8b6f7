/** Stand-in for FirebaseUI's AuthUI: sign-out and an intent for the plain sign-in screen (SignInActivity). */
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import java.util.List;

public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Options are accepted and ignored: the sign-in screen is always the same. */
    public static class SignInIntentBuilder {
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) { return this; }

        public SignInIntentBuilder setLogo(int logoRes) { return this; }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) { return this; }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN);
        }
    }

    public static class IdpConfig {
        IdpConfig() {
        }

        /** Email provider builder. */
        public static class c_2 {
            public IdpConfig build() { return new IdpConfig(); }
        }

        /** Google provider builder. */
        public static class d_3 {
            public IdpConfig build() { return new IdpConfig(); }
        }
    }
}
