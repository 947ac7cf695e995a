/*
 * Takes the result of a SKU details query and hands it, the details list and the stored SKU list
 * to a SkuResultRunnable run on StoreActivity's UI thread.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calretro.mezquite.activities.StoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play In-App Billing API callback for SKU product query
 */
public final class SkuQueryCallback implements SkuDetailsResponseListener {

    public final StoreActivity storeActivity;
    public final List skuList;

    public SkuQueryCallback(StoreActivity storeActivity, ArrayList skuList) {
        this.storeActivity = storeActivity;
        this.skuList = skuList;
    }

    @Override
    public final void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> details) {
        // runOnUiThread runs the runnable at once if already on the UI thread, otherwise queues
        // it; a null details list is passed on unchecked.
        storeActivity.runOnUiThread(new SkuResultRunnable(this, result, details, skuList));
    }
}
