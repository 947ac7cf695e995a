/*
 * Full-screen content callback for the main activity's interstitial ad. It drops the shared static
 * ad as soon as it is shown and loads a new one through the activity after dismissal. Show
 * failures are logged, and impressions are reported to the activity's analytics.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.calretro.mezquite.activities.MainActivity;

/**
 * Callback for interstitial advertisement events.
 */
public final class InterstitialAdCallback extends FullScreenContentCallback {

    public final MainActivity activity;

    public InterstitialAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        super.onAdDismissedFullScreenContent();
        // The shown ad was already dropped in onAdShowedFullScreenContent, so this reload is what
        // provides the next ad.
        activity.loadInterstitialAd();

    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when fullscreen content failed to show.
        super.onAdFailedToShowFullScreenContent(adError);
        Log.e("TANO", "onAdFailedToShowFullScreenContent: Interstitial failed with error = " + adError.getMessage());
    }

    @Override
    public final void onAdImpression() {
        Bundle params = new Bundle();
        // Logged with an empty parameter bundle, so only the event name carries information.
        activity.analytics.logEvent("ad_impression_interstitial", params);
    }

    /**
     * The static reference is cleared only here; a failure to show leaves it set, while dismissal
     * triggers a reload.
     */
    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        MainActivity.interstitialAd = null;
    }
}
