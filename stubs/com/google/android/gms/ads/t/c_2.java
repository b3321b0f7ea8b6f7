/** Stand-in for Google Mobile Ads' RewardedVideoAd: loads on the main thread; playing it grants one gem. */
package com.google.android.gms.ads.t;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class c_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private d_2 listener;
    private boolean loaded;

    /** Sets the listener. */
    public void a(d_2 listener) { this.listener = listener; }

    /** Loads the ad; the listener's Z() (loaded) follows (posted). */
    public void a(String unitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.Z();
        });
    }

    /** Whether an ad is loaded. */
    public boolean N() { return loaded; }

    /** Plays the loaded ad: opened, started, rewarded (one gem), completed, closed. */
    public void x() {
        if (!loaded) return;
        d_2 l = listener;
        if (l != null) {
            l.V();
            l.o();
            l.a(new b_2() {
                public int a0() { return 1; }
                public String r() { return "gem"; }
            });
            l.p();
        }
        loaded = false;
        if (l != null) l.R();
    }
}
