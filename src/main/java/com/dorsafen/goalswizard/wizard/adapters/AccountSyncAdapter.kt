/*
 * Binds the base SyncAdapter to the account DAO so Account rows go through the shared sync flow,
 * and its sync override adds nothing of its own.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import java.util.Date

class AccountSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<Account>(wizardDatabase.accountDao()) {
    companion object {
        const val TAG = "AccountSyncAdapter"
        const val OBJECT_KEY = "userId"
    }

    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        // All four arguments are passed through unchanged, so account syncing behaves exactly as
        // SyncAdapter.sync does for this DAO.
        super.sync(data, serverModelsIds, syncTime, networkOperations)
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        TODO("not implemented")
    }

    override fun toDataModel(networkModel: Map<String, Any>): Account {
        TODO("not implemented")
    }
}
