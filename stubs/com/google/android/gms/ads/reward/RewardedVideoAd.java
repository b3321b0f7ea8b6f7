/** Stand-in for Google Mobile Ads' RewardedVideoAd: loads on the main thread; playing it grants one gem. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

    /** The listener hears it loaded (posted). */
    public void loadAd(String unitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() { return loaded; }

    /** Plays the loaded ad: opened, started, rewarded (one gem), completed, closed. */
    public void show() {
        if (!loaded) return;
        RewardedVideoAdListener l = listener;
        if (l != null) {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewarded(new RewardItem() {
                public int getAmount() { return 1; }
                public String getType() { return "gem"; }
            });
            l.onRewardedVideoCompleted();
        }
        loaded = false;
        if (l != null) l.onRewardedVideoAdClosed();
    }
}
