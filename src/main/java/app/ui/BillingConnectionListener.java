package app.ui;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.calretro.mezquite.activities.StoreActivity;

import java.util.ArrayList;

/**
 * Once the store is connected to Google Play, restores the owned products and queries the
 * products' details, which fill the store's pager; a failed connection shows the retry button
 */
public final class BillingConnectionListener implements BillingClientStateListener {

    public final StoreActivity storeActivity;

    public BillingConnectionListener(StoreActivity storeActivity) {
        this.storeActivity = storeActivity;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // The pager's pages follow this order: pro_package, accordion_bundle, remove_ads
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("pro_package");
        skuList.add("accordion_bundle");
        skuList.add("remove_ads");
        SkuQueryCallback callback = new SkuQueryCallback(storeActivity, skuList);
        // A failed connection is shown as a failed query: the error and the retry button
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            callback.onSkuDetailsResponse(billingResult, null);
            return;
        }
        storeActivity.restorePurchases();
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP).build();
        storeActivity.billingClient.querySkuDetailsAsync(params, callback);
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}
