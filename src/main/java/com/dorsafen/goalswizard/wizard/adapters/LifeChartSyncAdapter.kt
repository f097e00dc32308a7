/*
 * Keeps life chart entries in step with the server, storing one key/value row per chart key for
 * the current account. Incoming sync flattens every server object into its entries and matches
 * each entry to a local row by key. Unmatched entries are inserted in one batch, then matched rows
 * are updated one at a time. Outgoing, the account's rows are folded back into a single
 * key-to-value map, and update attaches a lastModifiedDates map that gives every key the same
 * timestamp.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Chart
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.generateObjectId
import org.json.JSONObject
import java.util.Date

/**
 *  Adapter to synchronize life chart entries between local database and server
 */
class LifeChartSyncAdapter(private val wizardDatabase: WizardDatabase): SyncAdapter<Chart>(wizardDatabase.chartDao()) {

    companion object {
        const val OBJECT_KEY = "lifeChart"
        const val TAG = "LifeChartSyncAdapter"
    }

    /**
     *  Inserts changes from server
     */
    override fun sync(data: JsonArray, serverModelsIds: List<Long>, syncTime: Date, networkOperations: List<NetworkOperation>) {
        // One timestamp is shared by every insert and update in this run, so rows touched together
        // carry equal createdAt and updatedAt values.
        val now = System.currentTimeMillis()
        val insertElements = mutableListOf<Chart>()
        val updateElements = mutableListOf<Chart>()
        /**START[SYNC]*/

        val allElements = wizardDatabase.chartDao().get(accountId)

        //parse server models
        val serverModels: List<Map<String, Any>> = data.map {
            Gson().fromJson(
                it,
                Map::class.java) as Map<String, Any>
        }
        /**END[SYNC]*/
        for(m in serverModels){
            //find and update local models
            for(n in m){
                // Matching uses the chart key only, against rows read before the loop. An entry
                // such as "health" with no local row goes to the insert list; otherwise the
                // existing row's value is overwritten.
                val localModel = allElements.firstOrNull{it.key == n.key}
                /**START[SYNC]*/
                if(localModel == null){
                    //if local does not exist - add locals
                    val newServerModel = mutableMapOf<String, Any>()
                    // toDataModel reads only the first entry, so each entry is wrapped in its own
                    // single-entry map.
                    newServerModel[n.key] = n.value
                    val dmodel = toDataModel(newServerModel)
                    dmodel.createdAt = now
                    dmodel.updatedAt = now
                    insertElements.add(dmodel)
                }else {
                    //update local models without network operations
                    localModel.value = n.value.toString()
                    localModel.updatedAt = now
                    updateElements.add(localModel)
                }
                /**END[SYNC]*/
            }
        }

        //insert new models
        wizardDatabase.chartDao().insertMany(insertElements)

        //update existing models
        for(m in updateElements) {
            wizardDatabase.chartDao().update(m)
        }
    }

    override fun toDataModel(networkModel: Map<String, Any>) : Chart {
        val chart = Chart("","")
        chart.objectId = generateObjectId()
        chart.accountId = accountId
        val  e = networkModel.entries.firstOrNull()
        e?.run {
            chart.key = e.key
            chart.value = e.value.toString()
        }
        return chart
    }

    override fun update(dataModelState : JSONObject, modifiedProperties: JSONObject?): Map<String, Any> {
        val now = System.currentTimeMillis()
        // The cast holds because toNetworkModel builds its result with mutableMapOf.
        val model = toNetworkModel(dataModelState) as MutableMap<String, Any>
        var times = mutableMapOf<String, Any>()
        for(p in model){
            times[p.key] = now
        }
        // For example, rows health and career give {health, career, lastModifiedDates: {health:
        // now, career: now}}.
        model["lastModifiedDates"] = times
        return model
    }

    override fun toNetworkModel(dataModel: JSONObject) : Map<String, Any> {
        var model = mutableMapOf<String, Any>()
        // The map is built from every stored chart of the account, and a repeated key keeps the
        // value of the last row read.
        for(chart in wizardDatabase.chartDao().get(accountId)){
            val key = chart.key
            model[key] = chart.value
        }
        return model
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        val pair = when (key) {
            "key" -> Pair("key", value ?: "")
            "value" -> Pair("value", value ?: "")
            else -> {
                // Properties other than key and value are not sent.
                return null
            }
        }
        return pair
    }
}
