// Stand-in for the Google consent SDK's ConsentForm: a plain dialog of the offered choices; the choice is stored and reported on close.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalized, nonPersonalized, adFree;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        personalized = builder.personalized;
        nonPersonalized = builder.nonPersonalized;
        adFree = builder.adFree;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onConsentFormLoaded();
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        List<String> labels = new ArrayList<>();
        List<ConsentStatus> choices = new ArrayList<>();
        if (personalized) { labels.add("Personalized ads"); choices.add(ConsentStatus.PERSONALIZED); }
        if (nonPersonalized) { labels.add("Non-personalized ads"); choices.add(ConsentStatus.NON_PERSONALIZED); }
        if (adFree) { labels.add("Ad-free version"); choices.add(null); }
        // A plain AlertDialog stands in for the SDK's full-screen web form.
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    ConsentStatus status = choices.get(which);
                    if (status != null) ConsentInformation.getInstance(context).setConsentStatus(status);
                    listener.onConsentFormClosed(status != null ? status : ConsentStatus.UNKNOWN, status == null);
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized, adFree;

        /**
         * The privacy policy URL is ignored here, while the SDK's form links to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
