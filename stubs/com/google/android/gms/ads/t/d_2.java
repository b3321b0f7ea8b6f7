/** Stand-in for Google Mobile Ads' RewardedVideoAdListener: rewarded video ad events. */
package com.google.android.gms.ads.t;

public interface d_2 {
    /** Closed. */
    void R();

    /** Left the application. */
    void T();

    /** Opened. */
    void V();

    /** Loaded. */
    void Z();

    /** Rewarded. */
    void a(b_2 reward);

    /** Failed to load. */
    void c(int errorCode);

    /** Started. */
    void o();

    /** Completed. */
    void p();
}
