/*
 * Maps note types to and from the server. Incoming maps give a Base64-encoded name, which is
 * decoded here, and an id that becomes objectId. Only the name is sent back, with null sent as an
 * empty string.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.decodeBase64

class NoteTypeSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<NoteType>(wizardDatabase.noteTypeDao()) {

    companion object {
        const val OBJECT_KEY = "noteTypes"
        const val TAG = "NoteTypeSyncAdapter"
    }

    /**
     * Keys other than name and id are ignored.
     */
    override fun toDataModel(networkModel: Map<String, Any>): NoteType {
        val noteType = NoteType()
        for ((key, value) in networkModel) {
            when (key) {
                "name" -> noteType.name = decodeBase64(value.toString())
                "id" -> noteType.objectId = value.toString().toLong()
            }
        }
        return noteType
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        return when (key) {
            "name" -> "name" to (value ?: "")
            else -> null
        }
    }
}
