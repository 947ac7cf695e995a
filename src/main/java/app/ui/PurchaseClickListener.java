package app.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.tuning.BundleBuilder;
import app.tuning.BuyIntentCallable;
import app.tuning.NoteUtils;
import app.tuning.SimpleBuyCallable;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.calretro.mezquite.activities.StoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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
        // Builds a one-item list, so the multi-SKU type and package checks below never fire for
        // this listener.
        StoreActivity storeActivity = callback.storeActivity;
        ArrayList skuDetailsList = new ArrayList<>();
        skuDetailsList.add(details);
        boolean hasDetails = !skuDetailsList.isEmpty();
        if (!hasDetails) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        // Unreachable: the identical condition above has already thrown.
        if (!hasDetails) {
            throw null;
        }
        if (skuDetailsList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        if (skuDetailsList.size() > 1) {
            SkuDetails firstDetails = (SkuDetails) skuDetailsList.get(0);
            String firstType = firstDetails.a();
            int typeCount = skuDetailsList.size();
            for (int i = 0; i < typeCount; i++) {
                SkuDetails otherDetails = (SkuDetails) skuDetailsList.get(i);
                // A play_pass_subs entry on either side is exempt from the same-type rule.
                if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !firstType.equals(otherDetails.a())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackage = firstDetails.b.optString("packageName");
            int packageCount = skuDetailsList.size();
            for (int i = 0; i < packageCount; i++) {
                SkuDetails otherDetails = (SkuDetails) skuDetailsList.get(i);
                if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                        && !firstPackage.equals(otherDetails.b.optString("packageName"))) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        com.android.billingclient.api.b_2 flowParams = new com.android.billingclient.api.b_2();
        // Set only when the first SKU carries a non-empty packageName; this alone makes
        // hasExtraParams 1 below.
        flowParams.a = hasDetails && !((SkuDetails) skuDetailsList.get(0)).b.optString("packageName").isEmpty();
        flowParams.b = null;
        flowParams.c = null;
        // Both inputs are null literals, so hasOldSku is always 0 and the mutual-exclusion check
        // cannot throw.
        int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldSku != 0 && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        com.android.billingclient.api.b_2.b_3 updateParams = new com.android.billingclient.api.b_2.b_3();
        updateParams.a = null;
        updateParams.c = 0;
        updateParams.d = 0;
        updateParams.b = null;
        flowParams.d = updateParams;
        flowParams.f = new ArrayList<>(skuDetailsList);
        flowParams.g = false;
        // An empty product list, so the ProductDetails branches below are never taken here.
        flowParams.e = zzu.zzk();
        com.android.billingclient.api.a_2 billingClient = storeActivity.billingClient;
        com.android.billingclient.api.c_2 result;
        launch: {
            // When the client is not ready, the failure is reported through v() and no flow
            // starts.
            if (!billingClient.r()) {
                result = com.android.billingclient.api.d_2.k;
                // The first createEvent argument identifies the failing check: 2 for not ready, 9
                // for subscriptions, 18 for extra params, and so on.
                billingClient.h.log(NoteUtils.createEvent(2, 2, result));
                billingClient.v(result);
            } else {
                ArrayList skus = new ArrayList<>();
                skus.addAll(flowParams.f);
                List productParamsList = flowParams.e;
                // zzz.zza yields the first element or the given default, null here, for an empty
                // list.
                SkuDetails firstSku = (SkuDetails) zzz.zza(skus, null);
                com.android.billingclient.api.b_2.a_2 firstProductParams = (com.android.billingclient.api.b_2.a_2) zzz.zza(productParamsList, null);
                if (firstSku == null) {
                    throw null;
                }
                String skuId = firstSku.b.optString("productId");
                String skuType = firstSku.a();
                // Subscription SKUs need the client's subscription capability flag k.
                if (skuType.equals("subs") && !billingClient.k) {
                    zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                    result = com.android.billingclient.api.d_2.m;
                    billingClient.h.log(NoteUtils.createEvent(9, 2, result));
                    billingClient.v(result);
                } else {
                    com.android.billingclient.api.b_2.b_3 subscriptionParams;
                    int hasExtraParams;
                    // Any non-default field means extra params, which need capability m; a set
                    // packageName counts as one.
                    if (flowParams.b == null && flowParams.c == null && (subscriptionParams = flowParams.d).b == null && subscriptionParams.c == 0 && subscriptionParams.d == 0 && !flowParams.a
                            && !flowParams.g) {
                        hasExtraParams = 0;
                    } else {
                        hasExtraParams = 1;
                    }
                    if (hasExtraParams != 0 && !billingClient.m) {
                        zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = com.android.billingclient.api.d_2.g;
                        billingClient.h.log(NoteUtils.createEvent(18, 2, result));
                        billingClient.v(result);
                    } else if (skus.size() > 1 && !billingClient.r) {
                        zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = com.android.billingclient.api.d_2.n;
                        billingClient.h.log(NoteUtils.createEvent(19, 2, result));
                        billingClient.v(result);
                    } else if (!productParamsList.isEmpty() && !billingClient.s) {
                        zzb.zzj("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                        result = com.android.billingclient.api.d_2.p;
                        billingClient.h.log(NoteUtils.createEvent(20, 2, result));
                        billingClient.v(result);
                    } else {
                        Activity launchingActivity;
                        Future future;
                        // With extra-params support, a full Bundle is sent; otherwise the simple
                        // callable carries only id and type.
                        if (billingClient.m) {
                            boolean enablePendingPurchases = billingClient.n;
                            boolean enableAlternativeBilling = billingClient.u;
                            Bundle bundle = BundleBuilder.create("playBillingLibraryVersion", billingClient.d);
                            com.android.billingclient.api.b_2.b_3 prorationParams = flowParams.d;
                            int replaceMode = prorationParams.d;
                            // replaceMode wins over prorationMode; both are sent under the single
                            // "prorationMode" key and 0 means unset.
                            if (replaceMode != 0) {
                                bundle.putInt("prorationMode", replaceMode);
                            } else {
                                int prorationMode = prorationParams.c;
                                if (prorationMode != 0) {
                                    bundle.putInt("prorationMode", prorationMode);
                                }
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                bundle.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                bundle.putString("obfuscatedProfileId", flowParams.c);
                            }
                            if (flowParams.g) {
                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty(flowParams.d.a)) {
                                bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(flowParams.d.b)) {
                                bundle.putString("originalExternalTransactionId", flowParams.d.b);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }
                            if (enablePendingPurchases) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            if (enableAlternativeBilling) {
                                bundle.putBoolean("enableAlternativeBilling", true);
                            }
                            int skuPackageNameSet;
                            if (!skus.isEmpty()) {
                                // The per-SKU lists stay index-aligned with skus, so empty strings
                                // are added rather than skipped.
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                launchingActivity = storeActivity;
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                boolean hasOfferIdTokens = false;
                                boolean hasOfferIds = false;
                                int hasOfferTypes = 0;
                                boolean hasSerializedDocIds = false;
                                for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skus) {
                                    if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                        skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                    }
                                    String offerIdToken = skuDetails.b.optString("offerIdToken");
                                    // The camelCase key is tried first, then the snake_case one.
                                    if (offerIdToken.isEmpty()) {
                                        offerIdToken = skuDetails.b.optString("offer_id_token");
                                    }
                                    String offerId = skuDetails.b.optString("offer_id");
                                    int offerType = skuDetails.b.optInt("offer_type");
                                    String serializedDocId = skuDetails.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    boolean tokenEmpty = TextUtils.isEmpty(offerIdToken);
                                    int offerTypeFlag = 1;
                                    hasOfferIdTokens |= !tokenEmpty;
                                    offerIds.add(offerId);
                                    hasOfferIds |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    // hasOfferTypes becomes 1 once any SKU has a non-zero
                                    // offer_type; all zeros leave the list out.
                                    if (offerType == 0) {
                                        offerTypeFlag = 0;
                                    }
                                    hasOfferTypes |= offerTypeFlag;
                                    hasSerializedDocIds |= !TextUtils.isEmpty(serializedDocId);
                                    serializedDocIds.add(serializedDocId);
                                }
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (hasOfferIdTokens) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferIds) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferTypes != 0) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasSerializedDocIds) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                }
                                int skuCount = skus.size();
                                skuPackageNameSet = 1;
                                if (skuCount > 1) {
                                    // The first SKU travels as skuId; only index 1 onward goes
                                    // into the additional lists. For 3 SKUs, each list has 2
                                    // entries.
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                    for (int index = 1; index < skus.size(); index++) {
                                        additionalSkus.add(((SkuDetails) skus.get(index)).b.optString("productId"));
                                        additionalSkuTypes.add(((SkuDetails) skus.get(index)).a());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            } else {
                                launchingActivity = storeActivity;
                                skuPackageNameSet = 1;
                                // Reached only when skus is empty, which the earlier null check on
                                // firstSku rules out.
                                ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                if (productParamsList.size() > 0) {
                                    throw null;
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                if (!skuDetailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                }
                                if (!serializedDocIds.isEmpty()) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                }
                                if (!additionalSkus.isEmpty()) {
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            }
                            // Offer tokens need capability p; without it the flow stops before any
                            // request is made.
                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.p) {
                                result = com.android.billingclient.api.d_2.o;
                                billingClient.h.log(NoteUtils.createEvent(21, 2, result));
                                billingClient.v(result);
                                break launch;
                            }
                            // skuPackageNameSet stays 1 only when a package name is sent; it gates
                            // API level 15.
                            if (!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                                bundle.putString("skuPackageName", firstSku.b.optString("packageName"));
                            } else {
                                if (firstProductParams != null) {
                                    throw null;
                                }
                                skuPackageNameSet = 0;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }
                            // PROXY_PACKAGE on the launching activity's intent is forwarded with
                            // that package's version name.
                            Intent activityIntent = launchingActivity.getIntent();
                            if (activityIntent == null) {
                                zzb.zzj("BillingClient", "Activity's intent is null.");
                            } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", proxyPackage);
                                try {
                                    bundle.putString("proxyPackageVersion",
                                            billingClient.g.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // Picks the highest supported level: 17 for ProductDetails, 15 for a
                            // package name, 9 for pending purchases, else 6.
                            int apiVersion = billingClient.s && !productParamsList.isEmpty() ? 17 : billingClient.q && skuPackageNameSet != 0 ? 15 : billingClient.n ? 9 : 6;
                            // The callable has 5000 ms, and get() below waits the same 5000 ms.
                            future = billingClient.y(new BuyIntentCallable(billingClient, apiVersion, skuId, skuType, flowParams, bundle), 5000L, null, billingClient.e);
                        } else {
                            launchingActivity = storeActivity;
                            future = billingClient.y(new SimpleBuyCallable(billingClient, skuId, skuType), 5000L, null, billingClient.e);
                        }
                        try {
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                            String debugMessage = zzb.zzf(buyIntentBundle, "BillingClient");
                            // A non-zero code from the buy-intent Bundle is reported with its
                            // debug message, and no UI is launched.
                            if (responseCode != 0) {
                                zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                result = new com.android.billingclient.api.c_2();
                                result.a = responseCode;
                                result.b = debugMessage;
                                billingClient.h.log(NoteUtils.createEvent(3, 2, result));
                                billingClient.v(result);
                                break launch;
                            }
                            // The PendingIntent is started through ProxyBillingActivity, which
                            // launches it in the Play app.
                            Intent proxyIntent = new Intent(launchingActivity, ProxyBillingActivity.class);
                            proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            launchingActivity.startActivity(proxyIntent);
                        } catch (TimeoutException | CancellationException e) {
                            zzb.zzk("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                            result = com.android.billingclient.api.d_2.l;
                            billingClient.h.log(NoteUtils.createEvent(4, 2, result));
                            billingClient.v(result);
                            break launch;
                        } catch (Exception e) {
                            zzb.zzk("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                            result = com.android.billingclient.api.d_2.k;
                            billingClient.h.log(NoteUtils.createEvent(5, 2, result));
                            billingClient.v(result);
                            break launch;
                        }
                        // Success result; it is not passed to v().
                        result = com.android.billingclient.api.d_2.j;
                    }
                }
            }
        }
    }
}
