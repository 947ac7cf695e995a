package app.ui;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.StoreActivity;

import app.selrovex.StorePagerAdapter;

import java.util.List;

/**
 * Fills the store's pager with the queried products, on the UI thread. A failed query shows the
 * error and the retry button instead
 */
public final class SkuResultRunnable implements Runnable {

    public final SkuQueryCallback callback;
    public final BillingResult result;
    public final List<SkuDetails> details;
    public final List skuList;

    public SkuResultRunnable(SkuQueryCallback callback, BillingResult result, List<SkuDetails> details, List skuList) {
        this.callback = callback;
        this.result = result;
        this.details = details;
        this.skuList = skuList;
    }

    @Override
    public final void run() {
        StoreActivity storeActivity = callback.storeActivity;
        storeActivity.findViewById(R.id.store_progressBar).setVisibility(View.INVISIBLE);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
            storeActivity.findViewById(R.id.store_error_textview).setVisibility(View.VISIBLE);
            storeActivity.findViewById(R.id.store_retry_button).setVisibility(View.VISIBLE);
            return;
        }
        for (SkuDetails skuDetails : details) {
            StorePagerAdapter.skuDetails.put(skuDetails.getSku(), skuDetails);
            StorePagerAdapter.buyClickListeners.put(skuDetails.getSku(), new PurchaseClickListener(callback, skuDetails));
        }
        StorePagerAdapter.billingReady = true;
        storeActivity.viewPager.setAdapter(new StorePagerAdapter(storeActivity, skuList));
        storeActivity.viewPager.addOnPageChangeListener(new StorePageChangeListener(callback, skuList));
        // The adapter starts with nothing owned; the owned products are read again
        storeActivity.refreshStoreState();
    }
}
