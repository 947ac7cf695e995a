package com.calretro.mezquite.activities;

import billing.AcknowledgeListener;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

public final class AcknowledgeResponseListener implements AcknowledgeListener{
    public AcknowledgeResponseListener() {
    }

    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.a != 0) {
            Log.e("StoreActivity", "onAcknowledgePurchaseResponse: Error " + billingResult.a + " : " + billingResult.b );
        }
    }

}
