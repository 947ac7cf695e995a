// Stand-in for Play Billing's BillingClient (billing 4): lists the products asked for, owns nothing unless a test's markOwned says so, and every purchase flow ends USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private static final String PREFS = "billing_stand_in";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the product counts as bought (and not yet acknowledged) from now on. */
    public static void markOwned(Context context, String sku) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> owned = new HashSet<>(prefs.getStringSet("owned", new HashSet<>()));
        owned.add(sku);
        prefs.edit().putStringSet("owned", owned).apply();
    }

    /** Test hook: the product's details give this price. */
    public static void setPrice(Context context, String sku, String price) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("price." + sku, price).apply();
    }

    /** Test hook: while set, a connection answers BILLING_UNAVAILABLE. */
    public static void setUnavailable(Context context, boolean unavailable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("unavailable", unavailable).apply();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Here the client counts as ready as soon as the connection starts, so isReady is true
        // even before the posted setup callback runs. onBillingServiceDisconnected is never
        // called.
        ready = !prefs().getBoolean("unavailable", false);
        handler.post(() -> stateListener.onBillingSetupFinished(ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable")));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            // Every id asked for gets details here, with an empty price unless setPrice gave one.
            // The library leaves out ids it cannot find.
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("price", prefs().getString("price." + sku, "")).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** Answers the products that markOwned has marked, as purchased; none by default. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        if (!ready) {
            handler.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        Set<String> acknowledged = prefs().getStringSet("acknowledged", new HashSet<>());
        try {
            for (String sku : prefs().getStringSet("owned", new HashSet<>())) {
                purchases.add(new Purchase(new JSONObject().put("productId", sku).put("purchaseState", 0)
                        .put("purchaseToken", "token." + sku).put("acknowledged", acknowledged.contains("token." + sku)).toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /** Opens no purchase screen: the flow starts and the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // There is no ready check here. The library answers SERVICE_DISCONNECTED when the client
        // is not connected.
        Set<String> acknowledged = new HashSet<>(prefs().getStringSet("acknowledged", new HashSet<>()));
        acknowledged.add(params.getPurchaseToken());
        prefs().edit().putStringSet("acknowledged", acknowledged).apply();
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here. In billing 4 the library's build() throws
         * IllegalArgumentException unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
