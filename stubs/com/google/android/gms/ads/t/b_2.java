/** Stand-in for Google Mobile Ads' RewardItem: the amount and type of a reward. */
package com.google.android.gms.ads.t;

public interface b_2 {
    int a0();

    String r();
}
