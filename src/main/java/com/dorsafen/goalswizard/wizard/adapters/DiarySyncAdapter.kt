/*
 * Translates Diary rows to and from server journal entries for the base SyncAdapter over the diary
 * DAO. Outgoing, toNetworkProperty renames the subject, body, date and time fields and flattens
 * tagIds into a comma-separated string; it returns null to drop every other field. Incoming,
 * toDataModel reads the server id from serverId and runs subject and body through decodeBase64. It
 * also splits the tag string back into tagIds.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.decodeBase64

class DiarySyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<Diary>(wizardDatabase.diaryDao()) {
    companion object {
        const val TAG = "DiarySyncAdapter"
        const val OBJECT_KEY = "journals"
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        var newKey = OBJECT_KEY
        var newValue = value ?: ""

        when(key) {
            Diary::messageSubject.name -> {
                newKey = "subject"
                newValue = value ?: ""
            }
            Diary::messageBody.name -> {
                newKey = "body"
                newValue = value ?: ""
            }
            Diary::messageDate.name -> {
                newKey = "date"
                newValue = value ?: ""
            }
            Diary::messageTime.name -> {
                newKey = "time"
                newValue = value ?: ""
            }
            Diary::tagIds.name -> {
                newKey = "tagIds"
                // The list's toString gives "[3, 7]", and stripping the brackets sends "3, 7". A
                // null value becomes the text "null".
                newValue = value.toString().replace("[", "").replace("]", "")
            }

            else -> return null
        }

        return Pair(newKey, newValue)
    }

    override fun toDataModel(networkModel: Map<String, Any>): Diary {
        val diary = Diary()

        // Keys not listed below are ignored. The server id is read from serverId here, not id.
        networkModel.forEach { (key, value) ->
            when(key) {
                "serverId" -> diary.objectId = value.toString().toLong()
                "subject" -> diary.messageSubject = decodeBase64(value.toString())
                "body" -> diary.messageBody = decodeBase64(value.toString())
                "date" -> diary.messageDate = value.toString()
                "time" -> diary.messageTime = value.toString()
                "tagIds" -> {
                    // Splitting "3, 7" yields "3" and " 7". An empty string yields a single ""
                    // piece.
                    val arr = value.toString().split(",")

                    arr.forEach {
                        // Spaces are removed before parsing. Pieces that are not whole numbers,
                        // such as "" or "null", give null and are skipped, so an empty tag string
                        // adds no ids.
                        val tagId = it.replace(" ", "").toLongOrNull()

                        if (tagId != null)
                            // Ids are appended to the list the new Diary starts with, in the order
                            // the server string lists them.
                            diary.tagIds.add(tagId)
                    }
                }
            }
        }

        return diary
    }
}
