/*
 * Receives the result of the request started by AppOpenAdManager.loadAd. On success it stores the
 * ad in the manager. Either result clears isLoading, so a later loadAd call can start another
 * request.
 */
package com.calretro.mezquite.etc;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenAdLoadListener extends AppOpenAd.AppOpenAdLoadCallback {

    public final MezquiteApplication.AppOpenAdManager manager;

    public AppOpenAdLoadListener(MezquiteApplication.AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.manager.isLoading = false;
        // appOpenAd stays null, so the next qualifying onStart calls loadAd again.
        Log.e("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        this.manager.appOpenAd = appOpenAd;
        this.manager.isLoading = false;
    }
}
