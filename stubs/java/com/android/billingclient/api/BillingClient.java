// Stand-in for Play Billing 3.x (com.android.billingclient:billing), which is not served: the members the app calls.
// The client talks to the stand-in store (Store): setup succeeds, the store lists the app's products, but it holds no
// purchases and no history, and a purchase flow ends as not bought. Callbacks come on the main thread, as in the library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public abstract class BillingClient {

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

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new StoreClient(listener);
        }
    }

    /** The client side: forwards to the store that is current when each call is made. */
    private static final class StoreClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean ready;

        StoreClient(PurchasesUpdatedListener listener) { this.purchasesUpdatedListener = listener; }

        @Override public boolean isReady() { return ready; }

        @Override public void startConnection(final BillingClientStateListener listener) {
            main.post(() -> {
                BillingResult result = Store.current.connect();
                ready = result.getResponseCode() == BillingResponseCode.OK;
                listener.onBillingSetupFinished(result);
            });
        }

        @Override public void endConnection() { ready = false; }

        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) return Store.result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            main.post(() -> Store.current.purchaseFlow(activity, params.getSkuDetails(), purchasesUpdatedListener));
            return Store.result(BillingResponseCode.OK, "");
        }

        /**
         * Answers OK whatever the connection state. Play Billing instead reports
         * SERVICE_DISCONNECTED to the listener when the client is not ready.
         */
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            main.post(() -> listener.onSkuDetailsResponse(Store.result(BillingResponseCode.OK, ""),
                    Store.current.skuDetails(params.getSkusList(), params.getSkuType())));
        }

        /**
         * Gives OK even before startConnection; Play Billing returns SERVICE_DISCONNECTED then.
         */
        @Override public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(Store.result(BillingResponseCode.OK, ""), Store.current.purchases(skuType));
        }

        /**
         * Ignores the ready flag, while Play Billing reports SERVICE_DISCONNECTED when not
         * connected.
         */
        @Override public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            main.post(() -> {
                List<PurchaseHistoryRecord> history = Store.current.history(skuType);
                listener.onPurchaseHistoryResponse(Store.result(BillingResponseCode.OK, ""), history);
            });
        }

        /**
         * No readiness check here either, unlike Play Billing, which answers SERVICE_DISCONNECTED.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            main.post(() -> listener.onAcknowledgePurchaseResponse(Store.current.acknowledge(params.getPurchaseToken())));
        }
    }
}
