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
    public final void b() {
        // The form is built only for a user flagged by g() whose consent status is still UNKNOWN.
        if (ConsentInformation.e(activity).g()
                && ConsentInformation.e(activity).b() == ConsentStatus.UNKNOWN) {
            URL url;
            try {
                // A constant, well-formed URL, so the catch leaves url null only in theory.
                url = new URL("https://apps.example/privacy-policy/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
            }
            ConsentForm.Builder builder = new ConsentForm.Builder(activity, url);
            builder.h(new ConsentFormCallback(activity));
            builder.j();
            builder.i();
            builder.g();
            activity.consentForm = new ConsentForm(builder);
            // g() starts loading the form; ConsentFormCallback.c() shows it once loaded.
            activity.consentForm.g();
        }
    }

    @Override
    public final void a() {
        // Failure is only logged, so the form never appears and no consent choice is stored.
        Log.e("DEVLOG", "onFailedToUpdateConsentInfo: FAILED TO UPDATE CONSENT INFO");
    }
}
