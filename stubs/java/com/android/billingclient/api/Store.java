// Part of the Play Billing stand-in: the store behind BillingClient. It answers unpaid: setup succeeds and it lists
// this app's subscriptions with their prices (its store listing), but it holds no purchases and no purchase history,
// and a purchase flow ends as not bought (BILLING_UNAVAILABLE, no purchase): no payment can be made here. As the
// store's own purchase screen would, it tells the user so.
// Package-private: nothing outside this package can change what it answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
    static Store current = new Store();

    /** The store listing: product id, price in micros (USD), title, free trial period. */
    private static final Map<String, String> LISTING = new LinkedHashMap<>();

    static {
        list("goalswizard_pro_version_1_m", 4_990_000L, "Pro (1 month)", "");
        list("goalswizard_pro_version_1_y", 29_990_000L, "Pro (1 year)", "");
        list("goalswizard_premium_version", 19_990_000L, "Premium (6 months)", "P1W");
    }

    private static void list(String productId, long micros, String title, String freeTrialPeriod) {
        try {
            LISTING.put(productId, new JSONObject()
                    .put("productId", productId)
                    .put("type", BillingClient.SkuType.SUBS)
                    .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000.0))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD")
                    .put("title", title)
                    .put("freeTrialPeriod", freeTrialPeriod)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    BillingResult connect() { return result(BillingClient.BillingResponseCode.OK, ""); }

    /** The listed products among the ids asked for, in the order asked. */
    List<SkuDetails> skuDetails(List<String> productIds, String skuType) {
        List<SkuDetails> found = new ArrayList<>();
        if (!BillingClient.SkuType.SUBS.equals(skuType)) return found;
        for (String id : productIds) {
            String json = LISTING.get(id);
            if (json == null) continue;
            try {
                found.add(new SkuDetails(json));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    List<Purchase> purchases(String skuType) { return Collections.emptyList(); }

    List<PurchaseHistoryRecord> history(String skuType) { return Collections.emptyList(); }

    void purchaseFlow(Activity activity, SkuDetails skuDetails, PurchasesUpdatedListener listener) {
        String message = "Not bought: no payment can be made in this store";
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, message), null);
    }

    BillingResult acknowledge(String purchaseToken) {
        return result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
    }
}
