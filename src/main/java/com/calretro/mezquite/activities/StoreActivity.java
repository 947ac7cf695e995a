package com.calretro.mezquite.activities;

import billing.AcknowledgeParams;
import billing.PurchasesListener;
import billing.PurchasesQueryListener;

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
import ui.BillingConnectionListener;
import app.ui.ClickActionListener;
import app.ui.SwitchClickListener;
import app.ui.DialogOrNextClickListener;

import java.util.ArrayList;
import java.util.List;

import app.selrovex.StorePagerAdapter;
import app.music.SongHelper;

import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity implements PurchasesListener {

    public static final int DEFAULT_INDEX = 0;
    public ViewPager viewPager;
    public com.android.billingclient.api.a_2 billingClient;

    public StoreActivity(){

    }

    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode =  billingResult.a;
        if(responseCode== 0 && purchases!=null){
            for(Purchase p : purchases){
                handlePurchase(p);
            }
        }else if (responseCode == 7) {
            restorePurchases();
        }
    }

    public final void handlePurchase(Purchase purchase) {
        if(purchase.a()==1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            List<String> purchasedSkus = purchase.b();
            for(String sku: purchasedSkus){
                if(sku.equals("remove_ads")){
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_remove_ads",false);
                    if(!purchaseRegistered) {
                        SongHelper.showInfoDialog(this, getString(R.string.iap_thank_you_for_supporting));
                        prefs.edit().putBoolean("pref_iap_remove_ads",true).apply();
                    }
                }else if(sku.equals("pro_package")){
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_remove_ads",false);
                    if(!purchaseRegistered && !prefs.getBoolean("pref_iap_remove_ads",false)) {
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
                    boolean purchaseRegistered = prefs.getBoolean("pref_iap_accordion_bundle",false);
                    if(!purchaseRegistered) {
                        SongHelper.showInfoDialog(this, getString(R.string.store_purchased_registers_before));
                        prefs.edit().putBoolean("pref_iap_accordion_bundle",true).apply();
                    }
                }
            }
            refreshStoreState();
            if (!purchase.c.optBoolean("acknowledged", true)) {
                new AcknowledgeParams.Builder();
                JSONObject purchaseJson = purchase.c;
                String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgeParams acknowledgePurchaseParams = new AcknowledgeParams();
                acknowledgePurchaseParams.purchaseToken = purchaseToken;
                billingClient.q(
                        acknowledgePurchaseParams, new AcknowledgeResponseListener());
            }
        }else if(purchase.a()==2) {
            if(!isFinishing()) {
                SongHelper.showInfoDialog(this, getString(R.string.iap_pending_payment));
            }
        }
    }

    public final void restorePurchases(){
        if (billingClient == null) {
            return;
        }
        List<String> purchasedSkus = new ArrayList<>();
        PurchasesQueryListener purchaseHistoryResponseListener = new PurchasesQueryListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (billingResult.a == 0) {
                    for (Purchase purchase : purchases) {
                        if(purchase.a()==1) {
                            List<String> also_id = purchase.b();
                            purchasedSkus.addAll(also_id);
                            handlePurchase(purchase);
                        }
                    }
                    List<String> ownedSkus = purchasedSkus;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoreActivity.this);

                    boolean purchasedRemoveAds = prefs.getBoolean("pref_iap_remove_ads",false);
                    boolean purchasedAccordionBundle = prefs.getBoolean("pref_iap_accordion_bundle",false);
                    if(purchasedRemoveAds && !ownedSkus.contains("remove_ads") && !ownedSkus.contains("pro_package")){
                        prefs.edit().putBoolean("pref_iap_remove_ads",false).apply();
                    }
                    if(purchasedAccordionBundle && !ownedSkus.contains("accordion_bundle") && !ownedSkus.contains("registers") && !ownedSkus.contains("pro_package")) {
                        prefs.edit().putBoolean("pref_iap_accordion_bundle", false).apply();
                    }
                    refreshStoreState();
                } else {
                    Log.e("StoreActivity", "onQueryPurchasesResponse: Error querying purchases = "
                            + billingResult.a + " : " + billingResult.b);
                }
            }
        };
        billingClient.s(purchaseHistoryResponseListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        viewPager = findViewById(R.id.store_viewPager);

        findViewById(R.id.store_progressBar).setVisibility(View.VISIBLE);

        ImageButton nextButton = (ImageButton) findViewById(R.id.store_next_button);
        ImageButton prevButton = (ImageButton) findViewById(R.id.store_prev_button);
        ImageButton backButton = (ImageButton) findViewById(R.id.store_back_button);
        Button retryButton = (Button) findViewById(R.id.store_retry_button);

        nextButton.setOnClickListener( new DialogOrNextClickListener(this,1));
        prevButton.setOnClickListener( new ClickActionListener(this,1));
        backButton.setOnClickListener(new BackClickListener(this));
        retryButton.setOnClickListener(new SwitchClickListener(this,1));
        PurchasesListener listener = this.purchaseListener;

        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for"
                    + " purchases updates.");
        }
        billingClient = new com.android.billingclient.api.a_2(this, listener);
        BillingConnectionListener stateListener =  new BillingConnectionListener(this);
        billingClient.t(stateListener);
    }

    public final PurchasesListener purchaseListener = new PurchasesListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            int responseCode = billingResult.a;
            if(responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }else if (responseCode == 1){

            }else if(responseCode == 7) {
                restorePurchases();
            }else{
                Log.e("StoreActivity", "onPurchasesUpdated: Error " + billingResult.a);
                Toast.makeText(StoreActivity.this, "Error " + billingResult.a + " : " + billingResult.b , Toast.LENGTH_SHORT).show();

            }
        }
    };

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

        if(viewPager.getAdapter()!=null)
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
