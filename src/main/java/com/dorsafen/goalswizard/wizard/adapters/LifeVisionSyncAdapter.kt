/*
 * Syncs the account's life vision, a record holding three text values, with the server. Each
 * parsed server object becomes a new record that replaces the locally stored ones.
 * toNetworkProperty maps the local fields value1 to value3 onto the server keys life-vision-1 to
 * life-vision-3, the reverse of what toDataModel does.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.LifeVision
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.generateObjectId
import java.util.Date

/**
 *  Adapter to synchronize the life vision between local database and server
 */
class LifeVisionSyncAdapter(private val wizardDatabase: WizardDatabase): SyncAdapter<LifeVision>(wizardDatabase.lifeVisionDao()) {

    companion object {
        const val OBJECT_KEY = "lifeVision"
        const val TAG = "LifeVisionSyncAdapter"
    }

    /**
     *  Inserts changes from server
     */
    override fun sync(data: JsonArray, serverModelsIds: List<Long>, syncTime: Date, networkOperations: List<NetworkOperation>) {
        // Local records are read once, before any server object is applied.
        val allLocals = wizardDatabase.lifeVisionDao().get(accountId)

        /**START[SYNC]*/
        //parse server models
        val serverModels: List<Map<String, Any>> = data.map {
            Gson().fromJson(
                it,
                Map::class.java) as Map<String, Any>
        }

        for(serverModel in serverModels) {
            // A failure on one server object is printed, and the loop goes on with the next.
            try {
                val lifeVision = this.toDataModel(serverModel)
                //the server model replaces all local ones
                if (allLocals.isNotEmpty()) {
                    // Deleting before inserting leaves only the server's version stored.
                    wizardDatabase.lifeVisionDao().deleteMany(allLocals)
                }
                wizardDatabase.lifeVisionDao().insert(lifeVision)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        /**END[SYNC]*/
    }


    override fun toDataModel(networkModel: Map<String, Any>): LifeVision {
        val v = LifeVision()
        // Each conversion gets a fresh objectId rather than reusing a local one.
        v.objectId = generateObjectId()
        v.accountId = accountId


        // Unknown keys are skipped, and a value the server object lacks is left as LifeVision()
        // set it.
        networkModel.forEach{
            when(it.key){
                "life-vision-1" -> v.value1 = it.value.toString()
                "life-vision-2" -> v.value2 = it.value.toString()
                "life-vision-3" -> v.value3 = it.value.toString()
            }
        }
        return v
    }


    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        val pair = when (key) {
            "value1" -> Pair("life-vision-1", value ?: "")
            "value2" -> Pair("life-vision-2", value ?: "")
            "value3" -> Pair("life-vision-3", value ?: "")
            else -> {
                return null
            }
        }
        return pair
    }

}
