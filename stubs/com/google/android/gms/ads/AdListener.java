/** Stand-in for Google Mobile Ads' AdListener: ad events (only "closed" here). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
