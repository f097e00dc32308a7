/*
 * Converts tag records between server maps and Tag entities, reading only an id and a
 * Base64-encoded name and sending back only the name.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.decodeBase64

class TagSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<Tag>(wizardDatabase.tagDao()) {

    companion object {
        const val TAG: String = "TagSyncAdapter"
        const val OBJECT_KEY: String = "tags"
    }

    override fun toDataModel(networkModel: Map<String, Any>): Tag {
        val tagModel = Tag()
        networkModel.forEach { (key, value) ->
            when (key) {
                "id" -> {
                    tagModel.objectId = value.toString().toLong()
                }
                "name" -> {
                    // The name arrives Base64-encoded and is stored decoded.
                    tagModel.name = decodeBase64(value.toString())
                }
            }
        }
        return tagModel
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        var networkKey = ""
        var networkValue: Any? = null
        // name is passed on as stored, with no Base64 step in this method, and null becomes "".
        // Every other key returns null.
        when (key) {
            "name" -> {
                networkKey = "name"
                networkValue = if (value == null) "" else value
            }
        }
        if (networkKey.isEmpty()) return null
        return Pair(first = networkKey, second = networkValue)
    }
}
