/*
 * Starts the Play billing flow for one SKU when the view is clicked, reaching the StoreActivity
 * and its billing client through the stored SkuQueryCallback.
 */
package app.ui;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.calretro.mezquite.activities.StoreActivity;

/**
 * Launch the actual billing flow in the Play app to buy the selected SKU
 */
public final class PurchaseClickListener implements View.OnClickListener {

    public final SkuDetails details;
    public final SkuQueryCallback callback;

    public PurchaseClickListener(SkuQueryCallback callback, SkuDetails details) {
        this.callback = callback;
        this.details = details;
    }

    @Override
    public final void onClick(View v) {
        StoreActivity storeActivity = callback.storeActivity;
        // The flow parameters carry only the SKU details given at construction; launchBillingFlow
        // needs the activity to host the purchase screen.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        storeActivity.billingClient.launchBillingFlow(storeActivity, flowParams);
    }
}
