/*
 * Billing acknowledgement callback that only logs: any response code other than 0 (OK) is written
 * to the error log with its debug message under the StoreActivity tag, and success does nothing.
 */
package com.calretro.mezquite.activities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener{
    public AcknowledgeResponseListener() {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() != 0) {
            Log.e("StoreActivity", "onAcknowledgePurchaseResponse: Error " + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage() );
        }
    }

}
