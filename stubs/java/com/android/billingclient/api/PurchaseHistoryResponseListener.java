// Stand-in for Play Billing 3.x (com.android.billingclient:billing), which is not served: the members the app calls.
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, java.util.List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
