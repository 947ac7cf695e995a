package app.ui;

import android.content.Intent;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.calretro.mezquite.activities.MainActivity;

/**
 * Handles the consent form events: stores the ad personalization choice
 * and opens the store when the user prefers the ad-free option
 */
public final class ConsentFormCallback extends ConsentFormListener {

    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
        // Only a PERSONALIZED choice turns personalized ads on; UNKNOWN (no choice) leaves them off.
        if (status == ConsentStatus.PERSONALIZED) {
            activity.personalizedAds = true;
        } else {
            activity.personalizedAds = false;
        }

        // Unboxing a null Boolean would throw here.
        if (userPrefersAdFree) {
            Intent storeActivityIntent = new Intent().setClassName(activity, "com.calretro.mezquite.activities.StoreActivity");
            activity.startActivity(storeActivityIntent);
        }
    }

    @Override
    public final void onConsentFormError(String errorDescription) {}

    @Override
    public final void onConsentFormLoaded() {
        // Show the form once it is loaded
        if (!activity.isFinishing()) {
            // Skipped while finishing, since showing a form on a closing activity can fail.
            activity.consentForm.show();
        }
    }

    @Override
    public final void onConsentFormOpened() {}
}
