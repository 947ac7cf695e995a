/*
 * Billing client state listener for the main activity that queries purchases once setup finishes
 * and does nothing on disconnection.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.calretro.mezquite.activities.MainActivity;

public final class SongLoadedListener implements BillingClientStateListener {

    public final MainActivity activity;

    public SongLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Once billing is connected, purchases are queried; a lost connection is ignored.
     */
    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // The billing result is not inspected, so queryPurchases runs whatever response code setup
        // reports.
        activity.queryPurchases();
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}
