/*
 * A sync state callback that, once the initial sync reaches State.None, asks the account status
 * view model for purchasable subscriptions.
 */
package com.dorsafen.goalswizard.ui.main.today

import com.dorsafen.goalswizard.wizard.SyncController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncStateListener(private val fragment: TodayFragment): (SyncController.State, Boolean) -> Unit {
    override fun invoke(state: SyncController.State, isInitialSync: Boolean) {
        // The check runs on the main dispatcher whatever thread called the callback.
        GlobalScope.launch(Dispatchers.Main) {
            if (state == SyncController.State.None && isInitialSync) {
                fragment.accountStatusViewModel.getPurchasableSubscriptions()
            }
        }
    }
}
