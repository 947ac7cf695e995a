/*
 * Runs the in-app store screen: it builds a Play Billing client in onCreate, receives purchases
 * through purchaseListener or a query in restorePurchases, and hands each purchase to
 * handlePurchase. Ownership is kept as two SharedPreferences flags, remove ads and accordion
 * bundle, which handlePurchase sets and restorePurchases can clear again when the store no longer
 * reports a matching product. refreshStoreState then copies those flags, plus a derived
 * pro_package flag, into StorePagerAdapter.purchased and asks the pager adapter to redraw.
 */
package com.calretro.mezquite.activities;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.PurchasesResponseListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calretro.mezquite.R;

import ui.BackClickListener;
import app.ui.BillingConnectionListener;
import app.ui.ClickActionListener;
import app.ui.SwitchClickListener;
import app.ui.DialogOrNextClickListener;

import java.util.ArrayList;
import java.util.List;

import app.selrovex.StorePagerAdapter;
import app.music.SongHelper;

public class StoreActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public static final int DEFAULT_INDEX = 0;
    public ViewPager viewPager;
    public BillingClient billingClient;

    public StoreActivity(){

    }

    /**
     * Response code 0 (OK) with a list handles each purchase; code 7 (item already owned)
     * re-queries owned purchases instead. The billing client is built with purchaseListener, which
     * applies the same rules plus error reporting.
     */
    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode =  billingResult.getResponseCode();
        if(responseCode== 0 && purchases!=null){
            for(Purchase p : purchases){
                handlePurchase(p);
            }
        }else if (responseCode == 7) {
            restorePurchases();
        }
    }

    public final void handlePurchase(Purchase purchase) {
        // State 1 is PURCHASED and 2 is PENDING; any other state is ignored.
        if(purchase.getPurchaseState()==1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            List<String> purchasedSkus = purchase.getSkus();
            // Each product id maps onto the flags it grants, and unknown ids are skipped. The
            // thank-you dialog appears only when a flag the product grants is not yet set, so
            // replaying an already recorded purchase through restorePurchases stays silent.
            for(String sku: purchasedSkus){
                if(sku.equals("remove_ads")){
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_remove_ads",false);
                    if(!purchaseRegistered) {
                        SongHelper.showInfoDialog(this, getString(R.string.iap_thank_you_for_supporting));
                        prefs.edit().putBoolean("pref_iap_remove_ads",true).apply();
                    }
                }else if(sku.equals("pro_package")){
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_remove_ads",false);
                    // pro_package grants both flags; with remove ads set but the accordion flag
                    // unset, the dialog still shows and both flags end true.
                    if(!purchaseRegistered || !prefs.getBoolean("pref_iap_accordion_bundle",false)) {
                        SongHelper.showInfoDialog(this, getString(R.string.iap_thank_you_for_supporting));
                        prefs.edit().putBoolean("pref_iap_remove_ads", true).apply();
                        prefs.edit().putBoolean("pref_iap_accordion_bundle", true).apply();
                    }
                }else if(sku.equals("accordion_bundle")){
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_accordion_bundle",false);
                    if(!purchaseRegistered) {
                        SongHelper.showInfoDialog(this, getString(R.string.iap_thank_you_for_supporting));
                        prefs.edit().putBoolean("pref_iap_accordion_bundle",true).apply();
                    }
                }else if(sku.equals("registers")){
                    // registers grants the same accordion flag as accordion_bundle, with its own
                    // dialog text.
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_accordion_bundle",false);
                    if(!purchaseRegistered) {
                        SongHelper.showInfoDialog(this, getString(R.string.store_purchased_registers_before));
                        prefs.edit().putBoolean("pref_iap_accordion_bundle",true).apply();
                    }
                }
            }
            // Runs after the loop, so the map is refreshed even when no id matched.
            refreshStoreState();
            // Only unacknowledged purchases are acknowledged, so handling the same purchase again
            // sends no second request; the outcome goes to the logging listener.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams, new AcknowledgeResponseListener());
            }
        }else if(purchase.getPurchaseState()==2) {
            if(!isFinishing()) {
                SongHelper.showInfoDialog(this, getString(R.string.iap_pending_payment));
            }
        }
    }

    public final void restorePurchases(){
        if (billingClient == null) {
            return;
        }
        // Collects the product ids of every PURCHASED entry the query returns, for the pruning
        // checks below.
        List<String> purchasedSkus = new ArrayList<>();
        PurchasesResponseListener purchaseHistoryResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (billingResult.getResponseCode() == 0) {
                    for (Purchase purchase : purchases) {
                        if(purchase.getPurchaseState()==1) {
                            List<String> also_id = purchase.getSkus();
                            purchasedSkus.addAll(also_id);
                            handlePurchase(purchase);
                        }
                    }
                    List<String> ownedSkus = purchasedSkus;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoreActivity.this);

                    boolean purchasedRemoveAds = prefs.getBoolean("pref_iap_remove_ads",false);
                    boolean purchasedAccordionBundle = prefs.getBoolean("pref_iap_accordion_bundle",false);
                    // A flag is cleared only when none of the products granting it is owned.
                    // Example: both flags are set and the query returns only registers, so remove
                    // ads is cleared while the accordion flag stays.
                    if(purchasedRemoveAds && !ownedSkus.contains("remove_ads") && !ownedSkus.contains("pro_package")){
                        prefs.edit().putBoolean("pref_iap_remove_ads",false).apply();
                    }
                    if(purchasedAccordionBundle && !ownedSkus.contains("accordion_bundle") && !ownedSkus.contains("registers") && !ownedSkus.contains("pro_package")) {
                        prefs.edit().putBoolean("pref_iap_accordion_bundle", false).apply();
                    }
                    refreshStoreState();
                } else {
                    // On a failed query the flags are left as they were and only the error is
                    // logged.
                    Log.e("StoreActivity", "onQueryPurchasesResponse: Error querying purchases = "
                            + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchaseHistoryResponseListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        viewPager = findViewById(R.id.store_viewPager);

        findViewById(R.id.store_progressBar).setVisibility(View.VISIBLE);

        ImageButton nextButton = findViewById(R.id.store_next_button);
        ImageButton prevButton = findViewById(R.id.store_prev_button);
        ImageButton backButton = findViewById(R.id.store_back_button);
        Button retryButton = findViewById(R.id.store_retry_button);

        nextButton.setOnClickListener( new DialogOrNextClickListener(this,1));
        prevButton.setOnClickListener( new ClickActionListener(this,1));
        backButton.setOnClickListener(new BackClickListener(this));
        retryButton.setOnClickListener(new SwitchClickListener(this,1));
        // purchaseListener is a field initializer, so it is already assigned when onCreate runs
        // and can be passed to the builder.
        PurchasesUpdatedListener listener = this.purchaseListener;

        // Pending purchases are enabled so payments still in progress reach handlePurchase with
        // state 2.
        billingClient = BillingClient.newBuilder(this).setListener(listener).enablePendingPurchases().build();
        BillingConnectionListener stateListener =  new BillingConnectionListener(this);
        billingClient.startConnection(stateListener);
    }

    public final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            // Code 0 with a list handles each purchase, 1 (user cancelled) is ignored, 7 (already
            // owned) re-reads owned purchases, and any other code is logged and shown in a short
            // toast with its debug message.
            int responseCode = billingResult.getResponseCode();
            if(responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }else if (responseCode == 1){

            }else if(responseCode == 7) {
                restorePurchases();
            }else{
                Log.e("StoreActivity", "onPurchasesUpdated: Error " + billingResult.getResponseCode());
                Toast.makeText(StoreActivity.this, "Error " + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage() , Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Rebuilds the three entries of the static purchased map from the stored flags; pro_package is
     * true only when both flags are. Example: remove ads true and accordion false give remove_ads
     * true, accordion_bundle false, pro_package false.
     */
    public void refreshStoreState(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoreActivity.this);

        boolean purchasedRemoveAds = prefs.getBoolean("pref_iap_remove_ads",false);
        boolean purchasedAccordionBundle = prefs.getBoolean("pref_iap_accordion_bundle",false);

        if(purchasedRemoveAds)
            StorePagerAdapter.purchased.put("remove_ads", true);
        else
            StorePagerAdapter.purchased.put("remove_ads", false);

        if(purchasedAccordionBundle)
            StorePagerAdapter.purchased.put("accordion_bundle", true);
        else
            StorePagerAdapter.purchased.put("accordion_bundle", false);

        if(purchasedAccordionBundle && purchasedRemoveAds)
            StorePagerAdapter.purchased.put("pro_package", true);
        else
            StorePagerAdapter.purchased.put("pro_package", false);

        // viewPager is found in onCreate; when no adapter is set yet, only the map is updated.
        if(viewPager.getAdapter()!=null)
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
