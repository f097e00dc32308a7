/*
 * Converts list items between server maps and SWListItem rows for the sync flow inherited from
 * SyncAdapter. Incoming, serverId becomes the local objectId, and the id fields are parsed from
 * their string form to Long. Outgoing, only seven editable fields are mapped, with a null value
 * sent as an empty string.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.toDate

class ListItemSyncAdapter(wizardDatabase: WizardDatabase): SyncAdapter<SWListItem>(wizardDatabase.listItemDao()) {

    companion object {
        const val OBJECT_KEY = "listItems"
        const val TAG = "ListItemSyncAdapter"
    }

    override fun toDataModel(networkModel: Map<String, Any>): SWListItem {
        val dModel = SWListItem()
        for(p in networkModel.entries){
            // Keys not listed here are ignored. A listId, userId or serverId whose text is not a
            // whole number makes toLong throw.
            when(p.key) {
                "priority" -> dModel.priority = p.value.toString()
                "listId" -> dModel.listId = p.value.toString().toLong()
                "status" -> dModel.status = p.value.toString()
                "userId" -> dModel.userId = p.value.toString().toLong()
                "reminderDate" -> dModel.reminderDate = p.value.toString().toDate()
                "reminderTime" -> dModel.reminderTime = p.value.toString()
                "name" -> dModel.name = p.value.toString()
                "note" -> dModel.note = p.value.toString()
                "serverId" -> dModel.objectId = p.value.toString().toLong()
            }
        }
        return dModel
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        // reminderDate is sent as "" when its value is null and also when its string form is
        // "null".
        val pair = when (key) {
            "name" -> Pair("name", value ?: "")
            "note" -> Pair("note", value ?: "")
            "status" -> Pair("status", value ?: "")
            "priority" -> Pair("priority", value ?: "")
            "reminderDate" -> Pair("reminderDate", if(value == null || value.toString() == "null") "" else value)
            "reminderTime" -> Pair("reminderTime", value ?: "")
            "listId" -> Pair("listId", value ?: "")
            else -> {
                return null
            }
        }
        return pair
    }

}
