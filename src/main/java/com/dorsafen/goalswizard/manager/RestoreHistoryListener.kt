/*
 * Restores an account's subscription from a purchase-history response and reports the outcome
 * through restoreCompleted on the manager's listener, which is skipped when that listener is null.
 * An error, or an empty history, is reported at once with success false. Otherwise a coroutine
 * checks the premium, yearly and monthly SKUs in that order. Each found record is validated with
 * manager.prepareResponse, and the first result that is not Free is reported.
 */
package com.dorsafen.goalswizard.manager

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.AccountManager.ValidateReceiptResponseStatus
import com.dorsafen.goalswizard.wizard.database.models.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RestoreHistoryListener(
    private val manager: PurchaseManager,
    private val account: Account) : PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult,
        list: List<PurchaseHistoryRecord>?
    ) {
        // A null list is handled like an error code and falls to the final else branch.
        if (billingResult.responseCode == BillingResponseCode.OK && list != null) {
            if (list.isEmpty()) {
                manager.listener?.restoreCompleted(false,
                    manager.context.getString(R.string.you_have_no_purchases_to_restore))
            } else {
                // The checks run in a coroutine on the main dispatcher, so the listener is called
                // on the main thread.
                GlobalScope.launch (Dispatchers.Main) {
                    // Try premium, then yearly, then monthly; the first non-free validation result is reported.
                    list.firstOrNull { it.sku.contains(manager.subscription_premium_version) }?.let { purchaseHistoryRecord ->
                        val validateResponse = manager.prepareResponse(purchaseHistoryRecord, account) ?: return@launch
                        // A Free result falls through to the yearly check below.
                        if (validateResponse.first != ValidateReceiptResponseStatus.Free) {
                            manager.listener?.restoreCompleted(true, manager.messageForValidateStatus(validateResponse))
                            return@launch
                        }
                    }

                    // Matching uses contains, so any SKU holding the yearly id as a substring
                    // qualifies.
                    list.firstOrNull { it.sku.contains(manager.subscription_pro_version_1_y) }?.let { purchaseHistoryRecord ->
                        val validateResponse = manager.prepareResponse(purchaseHistoryRecord, account) ?: return@launch
                        if (validateResponse.first != ValidateReceiptResponseStatus.Free ) {
                            manager.listener?.restoreCompleted(true, manager.messageForValidateStatus(validateResponse))
                            return@launch
                        }
                    }

                    list.firstOrNull { it.sku.contains(manager.subscription_pro_version_1_m) }?.let { purchaseHistoryRecord ->
                        val validateResponse = manager.prepareResponse(purchaseHistoryRecord, account) ?: return@launch
                        if (validateResponse.first != ValidateReceiptResponseStatus.Free) {
                            manager.listener?.restoreCompleted(true, manager.messageForValidateStatus(validateResponse))
                            return@launch
                        }
                    }

                    // Reached when no tier matched or every matched tier validated as Free. Unlike
                    // the empty-list branch, this reports success true.
                    manager.listener?.restoreCompleted(true, manager.context.getString(R.string.you_have_no_purchases_to_restore))
                }
            }
        } else {
            manager.listener?.restoreCompleted(false, manager.context.getString(R.string.something_went_wrong))
        }
    }
}
