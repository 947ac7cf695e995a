/*
 * Drives the store screen under Robolectric. Each test seeds the billing client and the default
 * shared preferences, opens the activity, and lets the main looper run so posted callbacks finish.
 * It then reads the pager pages and the purchase flags. Pages are found by their title text rather
 * than by index, so a lookup does not depend on the order of the pager's children. The checks
 * cover prices and paging buttons, a purchase that ends cancelled, syncing owned and unowned
 * products into preferences, and retrying after the billing connection failed.
 */
package com.calretro.mezquite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.calretro.mezquite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * The tests write and read the purchase flags in this default preferences file, which the
     * activity under test also uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private StoreActivity openStore() {
        // setup() takes the activity through create, start and resume. idle() then runs the
        // main-looper tasks posted meanwhile, so they finish before any assertion.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        idle();
        return store;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's page whose title is the given one. */
    private static View page(StoreActivity store, int title) {
        String text = store.getString(title);
        // Only the pager's current children are scanned. If the wanted page is not among them, the
        // lookup fails with an AssertionError naming the title instead of returning null.
        for (int i = 0; i < store.viewPager.getChildCount(); i++) {
            View page = store.viewPager.getChildAt(i);
            if (text.equals(((TextView) page.findViewById(R.id.storecard_item_name_textView)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheThreeProductsWithPricesAndPagesThroughThem() {
        // Each product id gets a distinct price, so the assertions below show which page holds
        // which product.
        BillingClient.setPrice(context, "pro_package", "€4.99");
        BillingClient.setPrice(context, "accordion_bundle", "€2.99");
        BillingClient.setPrice(context, "remove_ads", "€1.99");
        StoreActivity store = openStore();

        assertEquals(3, store.viewPager.getAdapter().getCount());
        // On the first page the back button is gone. Two forward clicks reach index 2, the last of
        // three pages, which hides the forward button. One back click to index 1 shows it again.
        assertEquals(View.GONE, store.findViewById(R.id.store_prev_button).getVisibility());
        assertEquals("€4.99", text(page(store, R.string.store_title_pro_package), R.id.storecard_item_price_textView));
        store.findViewById(R.id.store_next_button).performClick();
        assertEquals("€2.99", text(page(store, R.string.store_title_all_accordions), R.id.storecard_item_price_textView));
        store.findViewById(R.id.store_next_button).performClick();
        assertEquals(2, store.viewPager.getCurrentItem());
        assertEquals("€1.99", text(page(store, R.string.store_title_remove_ads), R.id.storecard_item_price_textView));
        assertEquals(View.GONE, store.findViewById(R.id.store_next_button).getVisibility());
        store.findViewById(R.id.store_prev_button).performClick();
        assertEquals(1, store.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_next_button).getVisibility());
    }

    @Test
    public void aPurchaseFlowEndsCancelledAndNothingIsOwned() {
        StoreActivity store = openStore();
        View page = page(store, R.string.store_title_pro_package);
        // The buy click starts the purchase flow. After the looper runs, the flow is expected to
        // come back cancelled, so no flag is set and the label stays Buy.
        page.findViewById(R.id.storecard_buy_button).performClick();
        idle();

        assertFalse(prefs.getBoolean("pref_iap_remove_ads", false));
        assertFalse(prefs.getBoolean("pref_iap_accordion_bundle", false));
        assertEquals("Buy", text(page(store, R.string.store_title_pro_package), R.id.storecard_buy_textview));
    }

    @Test
    public void anOwnedProductShowsAsPurchasedAndARefundedOneIsCleared() {
        // remove_ads is owned on the billing side only, while the accordion flag is set only in
        // preferences. Opening the store must copy the first into preferences and clear the
        // second.
        BillingClient.markOwned(context, "remove_ads");
        prefs.edit().putBoolean("pref_iap_accordion_bundle", true).apply();
        StoreActivity store = openStore();
        // Moving to the last page keeps the remove-ads page among the pager's children for the
        // lookup below.
        store.viewPager.setCurrentItem(2);

        assertTrue(prefs.getBoolean("pref_iap_remove_ads", false));
        assertFalse(prefs.getBoolean("pref_iap_accordion_bundle", false));
        View removeAds = page(store, R.string.store_title_remove_ads);
        assertEquals("Purchased", text(removeAds, R.id.storecard_buy_textview));
        assertFalse(removeAds.findViewById(R.id.storecard_buy_button).isEnabled());
        assertEquals("Buy", text(page(store, R.string.store_title_all_accordions), R.id.storecard_buy_textview));
    }

    @Test
    public void theProPackageUnlocksTheAccordionsWhenAdsWereAlreadyRemoved() {
        // Here remove_ads is already set locally and pro_package is owned. The test expects the
        // pro package to turn on the accordion flag while the remove-ads flag stays true.
        prefs.edit().putBoolean("pref_iap_remove_ads", true).apply();
        BillingClient.markOwned(context, "pro_package");
        openStore();

        assertTrue(prefs.getBoolean("pref_iap_remove_ads", false));
        assertTrue(prefs.getBoolean("pref_iap_accordion_bundle", false));
    }

    @Test
    public void theRetryButtonReconnectsAfterAFailedConnection() {
        // With billing marked unavailable the connection fails, so no adapter is set and the error
        // text shows. Clearing the flag and pressing retry must fill the pager with the three
        // products and leave the retry button INVISIBLE, not GONE.
        BillingClient.setUnavailable(context, true);
        StoreActivity store = openStore();
        assertNull(store.viewPager.getAdapter());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_error_textview).getVisibility());

        BillingClient.setUnavailable(context, false);
        store.findViewById(R.id.store_retry_button).performClick();
        idle();

        assertEquals(View.INVISIBLE, store.findViewById(R.id.store_retry_button).getVisibility());
        assertEquals(3, store.viewPager.getAdapter().getCount());
    }
}
