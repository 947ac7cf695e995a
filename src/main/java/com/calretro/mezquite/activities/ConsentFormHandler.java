/*
 * Consent form callbacks bound to one settings fragment: the form is shown as soon as it finishes
 * loading, and if the user closes it choosing the ad-free option, the fragment opens
 * StoreActivity.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

public final class ConsentFormHandler extends ConsentFormListener {
    public final SettingsActivity.GeneralFragment settingsCallback;

    public ConsentFormHandler(SettingsActivity.GeneralFragment fragment){
        super();
        this.settingsCallback = fragment;
    }

    @Override
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        if(userPrefersAdFree){
            Intent intent = new Intent(settingsCallback.getActivity(), StoreActivity.class);
            settingsCallback.startActivity(intent);
        }
    }

    @Override
    public final void onConsentFormError(String errorDescription) {
    }

    @Override
    public final void onConsentFormLoaded() {
        // Reads the form from the fragment's consentForm field, which must already hold the loaded
        // form when this fires.
        settingsCallback.consentForm.show();
    }

    @Override
    public final void onConsentFormOpened() {

    }
}
