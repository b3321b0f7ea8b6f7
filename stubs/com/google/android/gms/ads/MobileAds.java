/** Stand-in for Google Mobile Ads' MobileAds: initialization (no-op) and the rewarded video ad. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.t.c_2;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    /** The rewarded video ad. */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
