/*
 * Drives the ad consent form for the settings activity. Once the form loads it is shown, and
 * closing it with an ad-free preference opens the store. Errors are only logged.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.calretro.mezquite.activities.NewSettingsActivity;
import com.calretro.mezquite.activities.StoreActivity;

public final class ConsentListener extends ConsentFormListener {
    public final NewSettingsActivity activity;

    public ConsentListener(NewSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormLoaded() {
        // activity.consentForm must already be assigned by the time loading finishes, since it is
        // read here.
        activity.consentForm.show();
    }

    /**
     * Opening needs no action.
     */
    @Override
    public final void onConsentFormOpened() {
    }

    @Override
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        if (userPrefersAdFree) {
            Intent intent = new Intent(activity, StoreActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public final void onConsentFormError(String errorDescription) {
        // Errors are written under the ConsentTest tag and the user sees nothing.
        Log.e("ConsentTest", "onConsentFormError: Consent form ERROR = " + errorDescription);
    }
}
