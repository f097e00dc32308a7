/*
 * Converts unit records between the network's key/value maps and the local Unit model, for a sync
 * adapter built on the database's unit DAO. Incoming maps fill a new Unit field by field, and
 * outgoing properties are renamed one key at a time.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.extensions.toBool
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.decodeBase64

class UnitsSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<Unit>(wizardDatabase.unitDao()) {

    companion object {

        const val TAG = "UnitsSyncAdapter"
        const val OBJECT_KEY = "units"
    }

    override fun toDataModel(networkModel: Map<String, Any>): Unit {

        val unit = Unit("", 0)

        // Keys not listed are ignored, and fields missing from the map keep the values set by
        // Unit("", 0). An orderIndex is parsed as a double and then truncated, so "3.0" gives 3.
        networkModel.forEach { (key,value) ->
            when (key) {
                "userId" -> unit.userId = value.toString().toLong()
                "name" -> unit.name = decodeBase64(value.toString())
                "category" -> unit.category = value.toString()
                "orderIndex" -> unit.orderIndex = value.toString().toDouble().toInt()
                "isDefault" -> unit.isDefault = value.toString().toBool()
                "serverId" -> unit.objectId = value.toString().toLong()
            }
        }

        return unit
    }

    /**
     * Renames objectId to serverId, keeps the other listed keys, and sends "" in place of null.
     * Any other key returns null.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        return when (key) {

            "name" -> Pair("name", value ?: "")
            "objectId" -> Pair("serverId", value ?: "")
            "userId" -> Pair("userId", value ?: "")
            "category" -> Pair("category", value ?: "")
            "isDefault" -> Pair("isDefault", value ?: "")
            "orderIndex" -> Pair("orderIndex", value ?: "")
            else -> null
        }
    }
}
