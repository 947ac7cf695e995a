package app.ui;

import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.calretro.mezquite.activities.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listener for the data privacy consent
 */
public final class ConsentUpdateListener implements ConsentInfoUpdateListener {

    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // The form is built only for a user in the EEA (or of unknown location) whose consent status is still UNKNOWN.
        if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()
                && ConsentInformation.getInstance(activity).getConsentStatus() == ConsentStatus.UNKNOWN) {
            URL url;
            try {
                // A constant, well-formed URL, so the catch leaves url null only in theory.
                url = new URL("https://apps.example/privacy-policy/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
            }
            ConsentForm.Builder builder = new ConsentForm.Builder(activity, url);
            builder.withListener(new ConsentFormCallback(activity));
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();
            builder.withAdFreeOption();
            activity.consentForm = builder.build();
            // load() starts loading the form; ConsentFormCallback.onConsentFormLoaded() shows it once loaded.
            activity.consentForm.load();
        }
    }

    @Override
    public final void onFailedToUpdateConsentInfo(String reason) {
        // Failure is only logged, so the form never appears and no consent choice is stored.
        Log.e("DEVLOG", "onFailedToUpdateConsentInfo: FAILED TO UPDATE CONSENT INFO");
    }
}
