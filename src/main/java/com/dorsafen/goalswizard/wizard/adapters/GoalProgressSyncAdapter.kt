/*
 * Maps weekly goal progress between the server's field names and local GoalProgress rows, on top
 * of the generic sync adapter. The server id arrives as goalProgressId and fills objectId,
 * weeklyProgress fills progress, and lastDayOfTheWeek fills date. Outgoing names reverse that
 * mapping.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress

class GoalProgressSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<GoalProgress>(wizardDatabase.goalProgressDao()) {
    companion object {
        const val TAG = "GoalProgressSyncAdapter"

        const val OBJECT_KEY = "goalProgress"
    }

    override fun toDataModel(networkModel: Map<String, Any>): GoalProgress {
        return GoalProgress().also { newModel ->
            networkModel.forEach { (k, v) ->
                when (k) {
                    "goalId" -> newModel.goalId = v.toString().toLong()
                    "weeklyProgress" -> newModel.progress = v.toString().toDouble()
                    "goalProgressId" -> newModel.objectId = v.toString().toLong()
                    "lastDayOfTheWeek" -> newModel.date = v.toString()
                }
            }
        }
    }

    /**
     * For example, a local progress of 0.5 goes out as weeklyProgress 0.5. Null values become
     * empty strings, and keys not listed give null.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        return when(key) {
            "goalId" -> Pair("goalId", value ?: "")
            "progress" -> Pair("weeklyProgress", value ?: "")
            "date" -> Pair("lastDayOfTheWeek", value ?: "")
            else -> null
        }
    }
}
