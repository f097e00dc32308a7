/*
 * Merges server EmotionsMeter entries into the current account's local rows, replacing the base
 * merge with its own. sync turns each JSON element into a Gson map and then into a model via
 * toDataModel. It matches each model to the account's local rows by objectId: unmatched entries
 * become new rows inserted in one batch, and matched rows are overwritten and then updated one at
 * a time. Local rows with no server counterpart are left untouched. toNetworkProperty sends the
 * eight fields under identically named keys.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import java.util.Date

class EmotionsMeterSyncAdapter(private val wizardDatabase: WizardDatabase) : SyncAdapter<EmotionsMeter>(wizardDatabase.emotionsMeterDao()) {
    companion object {
        const val TAG = "EmotionsMeterSyncAdapter"
        const val OBJECT_KEY = "emotionsMeter"
    }

    override fun sync(data: JsonArray, serverModelsIds: List<Long>, syncTime: Date, networkOperations: List<NetworkOperation>) {
        // One timestamp is taken for the whole pass, so every row inserted or updated by this sync
        // shares the same createdAt and updatedAt.
        val createdAt = System.currentTimeMillis()
        val serverModels = arrayListOf<EmotionsMeter>()

        // convert the server data to data models
        data.map { serverModels.add(toDataModel(Gson().fromJson(it, Map::class.java) as Map<String, Any>)) }

        // make updates to local
        val localModelsList = wizardDatabase.emotionsMeterDao().get(accountId)
        // newModels holds rows with no local match, for the batch insert. updatedModels holds
        // existing local rows that were changed in place.
        val newModels = arrayListOf<EmotionsMeter>()
        val updatedModels = arrayListOf<EmotionsMeter>()

        serverModels.forEach { serverModel ->
            val localModel = localModelsList.firstOrNull { it.objectId == serverModel.objectId }
            // The lookup uses the list loaded before the loop. Two server entries that share an
            // objectId with no local row therefore each produce a new row.
            if (localModel == null) { // add new local model
                val newLocalModel = EmotionsMeter()
                // The new row keeps serverModel.objectId so later syncs match it.
                newLocalModel.objectId = serverModel.objectId
                // accountId comes from the current account, the same one used to load local rows,
                // not from the server data.
                newLocalModel.accountId = accountId
                newLocalModel.userId = serverModel.userId
                newLocalModel.happyOrSad = serverModel.happyOrSad
                newLocalModel.focusedOrConfused = serverModel.focusedOrConfused
                newLocalModel.inspiredOrDiscouraged = serverModel.inspiredOrDiscouraged
                newLocalModel.relaxedOrStressed = serverModel.relaxedOrStressed
                newLocalModel.energeticOrExhausted = serverModel.energeticOrExhausted
                newLocalModel.progressOrStuck = serverModel.progressOrStuck
                newLocalModel.date = serverModel.date

                // Creation time is the local sync time, not any time sent by the server.
                newLocalModel.createdAt = createdAt
                newLocalModel.updatedAt = createdAt
                newModels.add(newLocalModel)
            } else { // update local model
                // Every synced field is overwritten with the server value. objectId, accountId and
                // createdAt stay as stored, and only updatedAt moves.
                localModel.userId = serverModel.userId
                localModel.happyOrSad = serverModel.happyOrSad
                localModel.focusedOrConfused = serverModel.focusedOrConfused
                localModel.inspiredOrDiscouraged = serverModel.inspiredOrDiscouraged
                localModel.relaxedOrStressed = serverModel.relaxedOrStressed
                localModel.energeticOrExhausted = serverModel.energeticOrExhausted
                localModel.progressOrStuck = serverModel.progressOrStuck
                localModel.date = serverModel.date
                localModel.updatedAt = createdAt
                updatedModels.add(localModel)
            }
        }

        // save updates
        wizardDatabase.emotionsMeterDao().insertMany(newModels)
        // Inserts run first as one batch, then each changed row is updated with its own DAO call.
        updatedModels.forEach { wizardDatabase.emotionsMeterDao().update(it) }
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        var newKey = OBJECT_KEY
        // A null field is sent as an empty string. For example, date = null becomes ("date", "").
        val newValue = value ?: ""

        when(key) {
            EmotionsMeter::userId.name -> newKey = "userId"
            EmotionsMeter::happyOrSad.name -> newKey = "happyOrSad"
            EmotionsMeter::focusedOrConfused.name -> newKey = "focusedOrConfused"
            EmotionsMeter::inspiredOrDiscouraged.name -> newKey = "inspiredOrDiscouraged"
            EmotionsMeter::relaxedOrStressed.name -> newKey = "relaxedOrStressed"
            EmotionsMeter::energeticOrExhausted.name -> newKey = "energeticOrExhausted"
            EmotionsMeter::progressOrStuck.name -> newKey = "progressOrStuck"
            EmotionsMeter::date.name -> newKey = "date"

            else -> return null
        }

        return Pair(newKey, newValue)
    }

    override fun toDataModel(networkModel: Map<String, Any>): EmotionsMeter {
        val emotionsMeter = EmotionsMeter()

        networkModel.forEach { (key, value) ->
            try {
                // Each value must be a String. "4" for happyOrSad gives 4, while a non-string
                // value or text like "abc" throws here. Keys not listed are ignored.
                when(key) {
                    "id" -> emotionsMeter.objectId = (value as String).toLong()
                    "userId" -> emotionsMeter.userId = (value as String).toLong()
                    "happyOrSad" -> emotionsMeter.happyOrSad = (value as String).toInt()
                    "focusedOrConfused" -> emotionsMeter.focusedOrConfused = (value as String).toInt()
                    "inspiredOrDiscouraged" -> emotionsMeter.inspiredOrDiscouraged = (value as String).toInt()
                    "relaxedOrStressed" -> emotionsMeter.relaxedOrStressed = (value as String).toInt()
                    "energeticOrExhausted" -> emotionsMeter.energeticOrExhausted = (value as String).toInt()
                    "progressOrStuck" -> emotionsMeter.progressOrStuck = (value as String).toInt()
                    "date" -> emotionsMeter.date = value as String
                }
            } catch (e: Exception) {
                // The catch wraps each key on its own, so a bad value only leaves that field at
                // its EmotionsMeter() default. The remaining keys are still read.
                e.printStackTrace()
            }
        }

        return emotionsMeter
    }
}
