/*
 * Preference-based settings screen. onCreate sets up the action bar and places a GeneralFragment
 * in the content area. The fragment inflates the general preferences, keeps the label_type and
 * note_type summaries in step with their values, and enables or disables the freePlay entry from
 * the launching intent. It also wires the ads entry to a consent form and drops the ads category
 * outside the EEA. One static SummaryListener does the summary work; the fragment attaches it in
 * onCreate and onResume and detaches it in onPause.
 */
package com.calretro.mezquite.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.calretro.mezquite.R;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Shared by every bound preference; it keeps no state of its own, so a single instance serves
     * all of them.
     */
    public static SummaryListener summaryListener = new SummaryListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate. Both getters are null-checked, so a missing bar just makes
        // this step do nothing.
        setupActionBar();
        super.onCreate(savedInstanceState);

        // replace rather than add, so a recreated activity swaps in a fresh fragment instead of
        // stacking a second one on the content view.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralFragment()).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupActionBar closes the screen, the same as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onIsMultiPane() {
        // Masks out the screen size bits and compares them. Only xlarge (4) counts as multi-pane;
        // large (3) or smaller gives false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static class SummaryListener implements Preference.OnPreferenceChangeListener {

        /**
         * For a list, the stored value is looked up among the entry values, and its visible entry
         * text becomes the summary. An unknown value gives index -1 and clears the summary. Any
         * other preference shows the raw string. Returning true lets the new value be saved.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    }

    /**
     * Attaches the shared listener and runs it once with the stored string, defaulting to empty,
     * so the summary is right before any change. An empty value matches no list entry and so
     * clears a list summary.
     */
    public static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryListener);
        summaryListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    public static final class GeneralFragment extends PreferenceFragment {
        public ConsentForm consentForm;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            bindPreferenceSummary(findPreference("label_type"));
            bindPreferenceSummary(findPreference("note_type"));

            // The launching intent's isFreeplay extra disables the freePlay entry. Without the
            // extra it defaults to false, and the entry is enabled.
            boolean isFreePlay = getActivity().getIntent().getBooleanExtra("isFreeplay", false);
             //get the free play preference and disable if it is free play
            if (getPreferenceScreen().findPreference("freePlay") != null) {
                 if (isFreePlay) {
                     getPreferenceScreen().findPreference("freePlay").setEnabled(false);
                 } else {
                     getPreferenceScreen().findPreference("freePlay").setEnabled(true);
                 }
            }

            // Each click on the ads entry builds a new consent form with personalized,
            // non-personalized and ad-free choices. load() starts fetching it, and the
            // ConsentFormHandler given this fragment receives its callbacks.
            Preference adsPreference = findPreference("pref_ads_button");
            if (adsPreference != null) {
                adsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("https://apps.studio.example/privacy-policy/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        ConsentForm.Builder builder = new ConsentForm.Builder(GeneralFragment.this.getActivity(), privacyUrl);
                        builder.withListener(new ConsentFormHandler(GeneralFragment.this));
                        builder.withPersonalizedAdsOption();
                        builder.withNonPersonalizedAdsOption();
                        builder.withAdFreeOption();
                        consentForm = builder.build();
                        consentForm.load();
                        return true;
                    }
                });
            }
            // When the location is known to be outside the EEA, the whole ads category is removed
            // from pref_screen.
            ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
            boolean inEeaOrUnknown = false;
            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                inEeaOrUnknown = true;
            }
            if (!inEeaOrUnknown) {
                PreferenceScreen prefScreen = (PreferenceScreen) findPreference("pref_screen");
                PreferenceCategory adsCategory = (PreferenceCategory) findPreference("pref_ads_category");
                prefScreen.removePreference(adsCategory);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebinding restores the listeners removed in onPause and refreshes both summaries
            // from storage.
            bindPreferenceSummary(findPreference("label_type"));
            bindPreferenceSummary(findPreference("note_type"));
        }

        /**
         * Detaches the summary listeners on pause; onResume attaches them again.
         */
        @Override
        public void onPause() {
            super.onPause();
            Preference labelTypePreference = findPreference("label_type");
            labelTypePreference.setOnPreferenceChangeListener(null);
            Preference noteTypePreference = findPreference("note_type");
            noteTypePreference.setOnPreferenceChangeListener(null);
        }
    }
}
