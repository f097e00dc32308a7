/*
 * Handles two server friend lists with one adapter class, chosen by the type passed at
 * construction. For the invited-friends list, sync merges server entries into the local friend
 * table by email, inserting unknown friends and updating only those whose status changed. For the
 * other list it only stores the number of entries in preferences. Server entries supply just email
 * and status, and no friend field is mapped for sending.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import com.dorsafen.goalswizard.wizard.generateObjectId
import java.util.Date

class FriendSyncAdapter(private val wizardDatabase: WizardDatabase, private val syncAdapterType: SyncAdapter.Type) : SyncAdapter<SWFriend>(wizardDatabase.friendDao()) {
    companion object {
        const val TAG = "FriendSyncAdapter"

        const val OBJECT_KEY = "invitedFriends"
        const val OBJECT_KEY_ME = "friendsInvitedMe"
    }

    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        // This override never calls the base sync, so each branch does all of its work here.
        if (syncAdapterType == Type.InvitedFriends) {
            val currentAccountId = getAccountId()
            val now = System.currentTimeMillis()
            val dbModels = wizardDatabase.friendDao().get(currentAccountId)
            val newModels = arrayListOf<SWFriend>()
            val modelsForUpdate = arrayListOf<SWFriend>()
            val networkModels = ArrayList<Map<String, Any>>(data.size())
            data.forEach {
                val gson = Gson()
                val map = gson.fromJson(it, Map::class.java) as Map<String, Any>
                networkModels.add(map)
            }
            networkModels.forEach {
                try {
                    val networkModel = toDataModel(it)

                    // Entries are matched by email against the current account's local rows, not
                    // by any server id.
                    val dbModel = dbModels.firstOrNull { it.email == networkModel.email }
                    if (dbModel == null) {
                        networkModel.objectId = generateObjectId()
                        networkModel.createdAt = now
                        networkModel.updatedAt = now
                        networkModel.accountId = currentAccountId
                        newModels.add(networkModel)
                    } else {
                        // An equal status means there is nothing to change, so the entry is
                        // skipped. For example, local "pending" and server "accepted" give an
                        // update that keeps the local objectId, createdAt, accountId and isDefault
                        // and sets updatedAt to now.
                        if (dbModel.status == networkModel.status) {
                            return@forEach
                        }
                        networkModel.objectId = dbModel.objectId
                        networkModel.createdAt = dbModel.createdAt
                        networkModel.updatedAt = now
                        networkModel.accountId = dbModel.accountId
                        networkModel.isDefault = dbModel.isDefault
                        modelsForUpdate.add(networkModel)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (newModels.size > 0) {
                wizardDatabase.friendDao().insertMany(newModels)
            }
            modelsForUpdate.forEach {
                wizardDatabase.friendDao().update(it)
            }
        } else {
            // Only the count of entries is kept; their contents are not stored.
            PrefManager.friendsInvitedMeCount = data.size()
        }
    }

    override fun toDataModel(networkModel: Map<String, Any>): SWFriend {
        val friend = SWFriend()
        networkModel.forEach { (k, v) ->
            when (k) {
                "email" -> friend.email = v.toString()
                "status" -> friend.status = v.toString()
            }
        }
        return friend
    }

    /**
     * Returns null for every key, so no friend field is mapped to a network property.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        return null
    }
}
