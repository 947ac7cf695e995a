/*
 * One Robolectric test checks that starting MainActivity brings the stored purchase flags in line
 * with what billing reports as owned. The owned accordion bundle gets its flag set, while a stored
 * remove-ads flag that billing does not own is cleared, along with premium and interstitial
 * skipping.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class MainActivityPurchasesTest {

    @Test
    public void theStartRestoresTheOwnedProducts() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once, so the activity sees the flag when it
        // starts.
        prefs.edit().putBoolean("pref_iap_remove_ads", true).apply();
        BillingClient.markOwned(context, "accordion_bundle");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the billing results posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("pref_iap_accordion_bundle", false));
        assertTrue(activity.hasAccordionBundle);
        // The default is true, so reading false proves the flag was written as false, not merely
        // missing.
        assertFalse(prefs.getBoolean("pref_iap_remove_ads", true));
        assertFalse(MainActivity.premium);
        assertFalse("a remove-ads flag that billing doesn't own lets interstitials show", MainActivity.skipInterstitial);
    }
}
