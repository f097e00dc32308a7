/*
 * Maps server records carrying serverId, userId, name, ids, modelId and type onto SortingInfo
 * entities and back. Inbound parsing has no error handling. Outbound, only four fields are sent,
 * with nulls turned into empty strings.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo

class SortingInfoSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<SortingInfo>(wizardDatabase.sortingInfoDao()) {

    companion object {
        const val TAG: String = "SortingInfoSyncAdapter"
        const val OBJECT_KEY: String = "sortingInfo"
    }

    override fun toDataModel(networkModel: Map<String, Any>): SortingInfo {
        val sortingInfo = SortingInfo()
        // There is no try here, so a non-numeric serverId, userId or modelId throws
        // NumberFormatException out of toDataModel and the partly filled entity is lost.
        networkModel.forEach { (key, value) ->
            when (key) {
                "serverId" -> {
                    sortingInfo.objectId = value.toString().toLong()
                }
                "userId" -> {
                    sortingInfo.userId = value.toString().toLong()
                }
                "name" -> {
                    sortingInfo.name = value.toString()
                }
                "ids" -> {
                    // ids is kept as the value's text, with no parsing into separate ids.
                    sortingInfo.ids = value.toString()
                }
                "modelId" -> {
                    sortingInfo.modelId = value.toString().toLong()
                }
                "type" -> {
                    sortingInfo.type = value.toString()
                }
            }
        }
        return sortingInfo
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        var networkKey = ""
        var networkValue: Any? = null
        // Only modelId, name, type and ids are sent, with null turned into "". objectId and userId
        // return null and stay out of the outgoing properties.
        when (key) {
            "modelId" -> {
                networkKey = "modelId"
                networkValue = if (value == null) "" else value
            }
            "name" -> {
                networkKey = "name"
                networkValue = if (value == null) "" else value
            }
            "type" -> {
                networkKey = "type"
                networkValue = if (value == null) "" else value
            }
            "ids" -> {
                networkKey = "ids"
                networkValue = if (value == null) "" else value
            }
        }
        if (networkKey.isEmpty()) return null
        return Pair(first = networkKey, second = networkValue)
    }
}
