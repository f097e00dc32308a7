/*
 * Turns server life-chart records into local NewLifeChart rows and merges them into the database.
 * toDataModel parses one server map into an entity, and toNetworkProperty maps local field names
 * back to server keys for upload. sync runs the merge: it decodes the JSON array with Gson and
 * converts each entry through toDataModel. It then pairs each result with a local row of the same
 * objectId, inserts the unmatched ones in one batch and updates the matched ones one at a time.
 * All timestamps set during one sync share a single clock reading.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import java.util.Date

class NewLifeChartSyncAdapter(private val wizardDatabase: WizardDatabase) :
    SyncAdapter<NewLifeChart>(wizardDatabase.newLifeChartDao()) {

    companion object {
        const val OBJECT_KEY = "chart"
        const val TAG = "NewLifeChartSyncAdapter"
    }

    /**
     * Each recognised key is parsed from a String. A value that is not a String, or not numeric,
     * throws inside the per-key try, so only that field keeps its default and the other keys are
     * still applied. Unknown keys are ignored.
     */
    override fun toDataModel(networkModel: Map<String, Any>): NewLifeChart {
        val newLifeChart = NewLifeChart()
        for ((key, value) in networkModel) {
            try {
                when (key) {
                    "serverId" -> newLifeChart.objectId = (value as String).toLong()
                    "userId" -> newLifeChart.userId = (value as String).toLong()
                    "workandcareer" -> newLifeChart.workandcareer = (value as String).toInt()
                    "healthandfitness" -> newLifeChart.healthandfitness = (value as String).toInt()
                    "relationships" -> newLifeChart.relationships = (value as String).toInt()
                    "wealthandfinances" -> newLifeChart.wealthandfinances = (value as String).toInt()
                    "friendsandfamily" -> newLifeChart.friendsandfamily = (value as String).toInt()
                    "spirituality" -> newLifeChart.spirituality = (value as String).toInt()
                    "contribution" -> newLifeChart.contribution = (value as String).toInt()
                    "personalgrowth" -> newLifeChart.personalgrowth = (value as String).toInt()
                    "date" -> newLifeChart.date = (value as String)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return newLifeChart
    }

    /**
     * Returns the server key for an uploadable field, or null to leave the field out, so objectId
     * and the timestamps are not sent through here. A null value is sent as an empty string.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        return when (key) {
            "userId" -> "userId" to (value ?: "")
            "workandcareer" -> "workandcareer" to (value ?: "")
            "healthandfitness" -> "healthandfitness" to (value ?: "")
            "relationships" -> "relationships" to (value ?: "")
            "wealthandfinances" -> "wealthandfinances" to (value ?: "")
            "friendsandfamily" -> "friendsandfamily" to (value ?: "")
            "spirituality" -> "spirituality" to (value ?: "")
            "contribution" -> "contribution" to (value ?: "")
            "personalgrowth" -> "personalgrowth" to (value ?: "")
            "date" -> "date" to (value ?: "")
            else -> null
        }
    }

    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        // One clock reading is shared, so every row written in this pass gets the same createdAt
        // and updatedAt.
        val time = System.currentTimeMillis()
        val serverDataModels = arrayListOf<NewLifeChart>()
        val notSynchronizedModelsForInsert = arrayListOf<NewLifeChart>()
        val notSynchronizedModelsForUpdate = arrayListOf<NewLifeChart>()
        // Only this account's charts are loaded, so a server chart can match only a row of the
        // same account.
        val localModels = wizardDatabase.newLifeChartDao().get(accountId)
        @Suppress("UNCHECKED_CAST")
        val serverModels: List<Map<String, Any>> = data.map {
            // Gson turns each array element into a plain map, which toDataModel then reads key by
            // key.
            Gson().fromJson(it, Map::class.java) as Map<String, Any>
        }
        serverModels.forEach {
            serverDataModels.add(toDataModel(it))
        }
        // Server charts without a local match are inserted as new rows, matched ones are updated
        serverDataModels.forEach {
            // Matching is by objectId alone; if several local rows share an id, the first one
            // found is the one updated.
            val model = localModels.find { local ->
                local.objectId == it.objectId
            } ?: run {
                // For a server chart with no local match, a fresh entity is built and queued for
                // insert. The run block then returns null, so the update path below is skipped.
                val notSynchronizedModel = NewLifeChart()
                // The inserted row keeps the parsed server id as its objectId.
                notSynchronizedModel.objectId = it.objectId

                // The parsed entity carries no accountId, so the new row is tied to the adapter's
                // account here.
                notSynchronizedModel.accountId = accountId

                notSynchronizedModel.userId = it.userId
                notSynchronizedModel.workandcareer = it.workandcareer
                notSynchronizedModel.healthandfitness = it.healthandfitness
                notSynchronizedModel.relationships = it.relationships
                notSynchronizedModel.wealthandfinances = it.wealthandfinances
                notSynchronizedModel.friendsandfamily = it.friendsandfamily
                notSynchronizedModel.spirituality = it.spirituality
                notSynchronizedModel.contribution = it.contribution
                notSynchronizedModel.personalgrowth = it.personalgrowth
                notSynchronizedModel.date = it.date

                notSynchronizedModel.createdAt = time
                notSynchronizedModel.updatedAt = time

                notSynchronizedModelsForInsert.add(notSynchronizedModel)
                return@run null
            }
            model ?: return@forEach

            model.userId = it.userId
            model.workandcareer = it.workandcareer
            model.healthandfitness = it.healthandfitness
            model.relationships = it.relationships
            model.wealthandfinances = it.wealthandfinances
            model.friendsandfamily = it.friendsandfamily
            model.spirituality = it.spirituality
            model.contribution = it.contribution
            model.personalgrowth = it.personalgrowth
            model.date = it.date

            // createdAt is left as it was on updates; only updatedAt moves to this sync's time.
            model.updatedAt = time

            notSynchronizedModelsForUpdate.add(model)
        }
        // Inserts go out as one batch before the updates, and each update is issued separately.
        wizardDatabase.newLifeChartDao().insertMany(notSynchronizedModelsForInsert)
        notSynchronizedModelsForUpdate.forEach {
            wizardDatabase.newLifeChartDao().update(it)
        }
    }
}
