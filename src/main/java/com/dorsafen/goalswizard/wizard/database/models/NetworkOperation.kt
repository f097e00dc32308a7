/*
 * Describes one sync operation: a JSON snapshot of the object, optional changed properties, a sync
 * adapter type with a method code, and an account id.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import org.json.JSONObject

data class NetworkOperation(val id : Long = 0,
                            var objectState:JSONObject,
                            var modifiedProperties:JSONObject? = null,
                            var syncAdapterType: SyncAdapter.Type,
                            var syncAdapterMethod: Int,
                            var objectId:Long = 0,
                            var accountId:Long
)
