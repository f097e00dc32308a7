// Test-only: sets the Play Billing stand-in's store to "paid" (it lies among the tests alone, so no run of the app can
// reach it). A purchase flow then ends bought: the store answers with a purchased, unacknowledged subscription,
// which it then acknowledges.
package com.android.billingclient.api;

import android.app.Activity;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaidStore extends Store {
    private PaidStore() {}

    public static void install() { Store.current = new PaidStore(); }

    public static void uninstall() { Store.current = new Store(); }

    @Override
    void purchaseFlow(Activity activity, SkuDetails skuDetails, PurchasesUpdatedListener listener) {
        try {
            String json = new JSONObject()
                    .put("productId", skuDetails.getSku())
                    .put("purchaseToken", "test-token-" + skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("acknowledged", false)
                    .toString();
            listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK, ""),
                    Collections.singletonList(new Purchase(json, "test-signature")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    BillingResult acknowledge(String purchaseToken) { return result(BillingClient.BillingResponseCode.OK, ""); }
}
