/*
 * Handles the full-screen events of a shown app-open ad. Dismissal and a failed show both reset
 * the manager, hide the loading screen and start loading the next ad for a later
 * MezquiteApplication.onStart. The other events do nothing.
 */
package com.calretro.mezquite.etc;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdShowCallback extends FullScreenContentCallback {
    public final MezquiteApplication.AppOpenAdManager manager;
    public final MezquiteApplication.AdLoadingCallback callback;
    public final Activity activity;

    public AdShowCallback(MezquiteApplication.AppOpenAdManager manager, AdLoadingHider adLoadingHider, Activity activity) {
        this.manager = manager;
        this.callback = adLoadingHider;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Clearing the ad lets loadAd pass its null check, so each loaded ad is shown at most
        // once.
        this.manager.appOpenAd = null;
        // Clearing this lets onActivityStarted record activities again and lets onStart show the
        // next ad.
        this.manager.isShowingAd = false;
        ((AdLoadingHider)this.callback).hideLoadingScreen();
        // loadAd does nothing while a load is already in progress.
        this.manager.loadAd(this.activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        this.manager.appOpenAd = null;
        this.manager.isShowingAd = false;
        ((AdLoadingHider)this.callback).hideLoadingScreen();
        this.manager.loadAd(this.activity);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdImpression() {
    }
}
