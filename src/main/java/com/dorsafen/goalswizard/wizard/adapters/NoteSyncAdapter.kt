/*
 * Converts notes between the server's map form and the local Note entity. Note types and tags for
 * the adapter's account are read once when the adapter is built. Both conversion directions
 * resolve note types against that list. Incoming notes pick their type by numeric id or by string
 * id. Outgoing notes send a default type by its string id and any other type by its numeric id.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.extensions.toBool
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.decodeBase64

class NoteSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<Note>(wizardDatabase.noteDao()) {

    companion object {
        const val OBJECT_KEY = "notes"
        const val TAG = "NoteSyncAdapter"
    }

    /**
     * These lists are snapshots taken at construction, so types added to the database later are
     * not found by the lookups below.
     */
    private val noteTypes: List<NoteType> = wizardDatabase.noteTypeDao().get(accountId)
    private val tags: List<Tag> = wizardDatabase.tagDao().get(accountId)

    override fun toDataModel(networkModel: Map<String, Any>): Note {
        val note = Note()
        for ((key, value) in networkModel) {
            when (key) {
                "date" -> note.date = value.toString()
                "time" -> note.time = value.toString()
                "tags" -> note.tags = decodeBase64(value.toString())
                "value" -> note.value = decodeBase64(value.toString())
                "isMorning" -> note.isMorning = value.toString().toBool()
                "noteId" -> note.objectId = value.toString().toLong()
                "noteTypeId" -> {
                    // An id with no matching local type leaves noteTypeId unchanged. If both
                    // noteTypeId and type are present, whichever key the map yields later wins.
                    noteTypes.find { it.objectId == value.toString().toLong() }?.let {
                        note.noteTypeId = it.objectId
                    }
                }
                "type" -> {
                    noteTypes.find { it.strId == value.toString() }?.let {
                        note.noteTypeId = it.objectId
                    }
                }
                "tagIds" -> {
                    // For example "3, 7,x" yields tag ids 3 and 7: blanks are stripped and parts
                    // that are not numbers are skipped.
                    value.toString().split(",").forEach {
                        it.replace(" ", "").toLongOrNull()?.let {
                            note.tagIds.add(it)
                        }
                    }
                }
            }
        }
        return note
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        return when (key) {
            "date" -> {
                "date" to (value ?: "")
            }
            "time" -> {
                "time" to (value ?: "")
            }
            "tags" -> {
                "tags" to (value ?: "")
            }
            "value" -> {
                "value" to (value ?: "")
            }
            "isMorning" -> {
                "isMorning" to if (value as Boolean) 1 else 0
            }
            "noteTypeId" -> {
                // Default note types are sent by their string id, custom ones by object id
                val noteTypeId = value.toString().toLong()
                // When the id is not among the loaded types, the raw value is sent under the type
                // key instead.
                noteTypes.find {
                    it.objectId == noteTypeId
                }?.let {
                    when {
                        it.isDefault -> "type" to it.strId!!
                        else -> "noteTypeId" to it.objectId
                    }
                } ?: "type" to (value ?: "")
            }
            "tagIds" -> {
                "tagIds" to value.toString().replace("[", "").replace("]", "")
            }
            else -> null
        }
    }
}
