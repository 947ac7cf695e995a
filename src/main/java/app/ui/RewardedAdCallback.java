/*
 * Full-screen content callback for rewarded ads, built for either a MainActivity or an
 * AccordionSelectActivity. Each constructor sets one owner field and nulls the other, and every
 * callback checks accordionActivity first to choose the owner. The owner's ad reference is cleared
 * when the ad shows, and a new ad is loaded on dismissal. Show failures are logged by error code,
 * and impressions go to the owner's analytics.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.calretro.mezquite.activities.AccordionSelectActivity;
import com.calretro.mezquite.activities.MainActivity;

/**
 * Callback para los anuncios con recompensa.
 */
public final class RewardedAdCallback extends FullScreenContentCallback {
    /**
     * Null when built for an AccordionSelectActivity; otherwise it is the owner that every
     * callback uses.
     */
    public final MainActivity activity;
    /**
     * Set instead of activity for the ads that AccordionSelectActivity shows.
     */
    public final AccordionSelectActivity accordionActivity;

    public RewardedAdCallback(MainActivity activity) {
        this.activity = activity;
        this.accordionActivity = null;
    }

    public RewardedAdCallback(AccordionSelectActivity activity) {
        this.activity = null;
        this.accordionActivity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // The shown ad was dropped in onAdShowedFullScreenContent, so this reload gives the owner
        // its next ad.
        if (accordionActivity != null) {
            accordionActivity.loadRewardedAd();
        } else {
            activity.loadRewardedAd();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);

        // Codes outside 0 to 3 match no case and are not logged.
        switch (adError.getCode()) {
            case 3:
                Log.e("TANO", "onRewardedAdFailedToShow: error code " + adError.getCode() + "ERROR_CODE_APP_NOT_FOREGROUND");
                break;
            case 1:
                Log.e("TANO", "onRewardedAdFailedToShow: error code " + adError.getCode() + "ERROR_CODE_AD_REUSED");
                break;
            case 0:
                Log.e("TANO", "onRewardedAdFailedToShow: error code " + adError.getCode() + "ERROR_CODE_INTERNAL_ERROR");
                break;
            case 2:
                Log.e("TANO", "onRewardedAdFailedToShow: error code " + adError.getCode() + "ERROR_CODE_NOT_READY");
                break;

        }

    }

    @Override
    public final void onAdImpression() {
        // The same event name and empty bundle are logged whichever owner is set.
        Bundle bundle = new Bundle();
        (accordionActivity != null ? accordionActivity.analytics : activity.analytics).logEvent("ad_impression_rewarded", bundle);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Only a shown ad is dropped; a failure to show leaves the owner's reference in place.
        if (accordionActivity != null) {
            accordionActivity.rewardedAd = null;
        } else {
            activity.rewardedAd = null;
        }
    }
}
