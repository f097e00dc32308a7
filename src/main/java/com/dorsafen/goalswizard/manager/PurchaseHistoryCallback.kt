/*
 * Adapts the billing library's purchase-history callback to a coroutine: the held continuation is
 * resumed with the record list on success, or with null otherwise.
 */
package com.dorsafen.goalswizard.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class PurchaseHistoryCallback(val continuation: Continuation<List<PurchaseHistoryRecord>?>) : PurchaseHistoryResponseListener {
    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
        // An OK code with a null list also resumes with null, the same as any error code.
        if (billingResult.responseCode == BillingResponseCode.OK && purchaseHistoryRecordList != null) {
            continuation.resume(purchaseHistoryRecordList)
        } else {
            continuation.resume(null)
        }
    }
}
