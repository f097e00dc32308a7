/*
 * Converts lists between server maps and SWList rows for the shared SyncAdapter flow. Incoming,
 * userId and serverId are parsed to Long, and serverId becomes the local objectId. Outgoing, only
 * name and color are sent, with null sent as an empty string.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.SWList

class ListSyncAdapter(wizardDatabase: WizardDatabase): SyncAdapter<SWList>(wizardDatabase.listDao()) {

    companion object {
        const val OBJECT_KEY = "lists"
        const val TAG = "ListSyncAdapter"
    }

    override fun toDataModel(networkModel: Map<String, Any>): SWList {
        val dModel = SWList()
        for(p in networkModel.entries){
            // Unrecognised keys are skipped, leaving those fields as SWList() set them.
            when(p.key) {
                "userId" -> dModel.userId = p.value.toString().toLong()
                "name" -> dModel.name = p.value.toString()
                "color" -> dModel.color = p.value.toString()
                "serverId" -> dModel.objectId = p.value.toString().toLong()
            }
        }
        return dModel
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        val pair = when (key) {
            "name" -> Pair("name", value ?: "")
            "color" -> Pair("color", value ?: "")
            else -> {
                return null
            }
        }
        return pair
    }

}
