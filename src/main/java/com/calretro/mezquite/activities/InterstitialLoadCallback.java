/*
 * Load callback for an interstitial ad. A successful load stores the ad in MainActivity's static
 * interstitialAd field, replacing any earlier one, so it can be shown later. A failed load only
 * logs the error message.
 */
package com.calretro.mezquite.activities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        MainActivity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log.e("NOVA", "onAdFailedToLoad: Failed to load interstitital with error = " + loadAdError.getMessage());
    }
}
