/*
 * Click listener for an AppCompatActivity whose kind picks the action. Kind 0 opens song
 * configuration from the main activity. Any other kind retries the store's billing connection,
 * showing progress while it reconnects.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.SongConfigActivity;
import com.calretro.mezquite.activities.StoreActivity;

public final class SwitchClickListener implements View.OnClickListener {

    public final AppCompatActivity target;
    /**
     * 0 expects a MainActivity target; any other value expects a StoreActivity.
     */
    public final int kind;

    public SwitchClickListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                Intent intent = new Intent(mainActivity, SongConfigActivity.class);
                mainActivity.startActivity(intent);
                break;
            default:
                StoreActivity storeActivity = (StoreActivity) target;
                // The error text and retry button are hidden and the progress bar is shown before
                // reconnecting, so the store displays loading while the connection starts.
                storeActivity.findViewById(R.id.store_error_textview).setVisibility(View.INVISIBLE);
                storeActivity.findViewById(R.id.store_retry_button).setVisibility(View.INVISIBLE);
                storeActivity.findViewById(R.id.store_progressBar).setVisibility(View.VISIBLE);

                // A new BillingClient replaces the store's field, built with the store's own
                // purchase listener and pending purchases enabled; BillingConnectionListener
                // receives the result of startConnection.
                storeActivity.billingClient = BillingClient.newBuilder(storeActivity).setListener(storeActivity.purchaseListener).enablePendingPurchases().build();
                storeActivity.billingClient.startConnection(new BillingConnectionListener(storeActivity));
                break;
        }
    }
}
