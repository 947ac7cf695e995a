// Stand-in for AdMob's RewardedAd: loads give a blank ad; show() reports shown, then dismissed, paying only after a test's markNextAdWatched.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static RewardItem nextReward;

    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    /** Test hook: the next rewarded ad shown counts as watched to the end and pays this reward. */
    public static void markNextAdWatched(String type, int amount) {
        nextReward = new RewardItem(type, amount);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Taken when show() is called, so a markNextAdWatched after this call pays the next ad
        // instead.
        RewardItem reward = nextReward;
        nextReward = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (c != null) {
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
            }
            if (reward != null && rewardListener != null) rewardListener.onUserEarnedReward(reward);
            if (c != null) c.onAdDismissedFullScreenContent();
        });
    }
}
