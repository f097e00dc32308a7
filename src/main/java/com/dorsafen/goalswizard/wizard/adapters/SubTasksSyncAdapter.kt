/*
 * Converts sub-task records between server maps and SubTasks entities. Parsing handles one key at
 * a time: numeric keys are converted to Long or Int, and a bad value is logged and skipped.
 * Outbound, seven fields keep their names, and a null value is sent as an empty string.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.SubTasks

class SubTasksSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<SubTasks>(wizardDatabase.subTasksDao()) {

    companion object {
        const val TAG: String = "SubTasksSyncAdapter"
        const val OBJECT_KEY: String = "subTasks"
    }

    override fun toDataModel(networkModel: Map<String, Any>): SubTasks {
        val task = SubTasks()
        networkModel.forEach { (key, value) ->
            try {
                when (key) {
                    "id" -> {
                        // Here the server's id key, not serverId, becomes objectId.
                        task.objectId = value.toString().toLong()
                    }
                    "userId" -> {
                        task.userId = value.toString().toLong()
                    }
                    "name" -> {
                        task.name = value.toString()
                    }
                    "status" -> {
                        task.status = value.toString()
                    }
                    "parentId" -> {
                        task.parentId = value.toString().toLong()
                    }
                    "time" -> {
                        task.time = value.toString()
                    }
                    "orderIndex" -> {
                        // orderIndex goes through Double so decimal text parses: "3.0" gives 3 and
                        // "2.7" truncates to 2. Text that is not a number throws and is caught
                        // below.
                        task.orderIndex = value.toString().toDouble().toInt()
                    }
                    "parentStatusId" -> {
                        task.parentStatusId = value.toString().toLong()
                    }
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        return task
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        var networkKey = ""
        var networkValue: Any? = null
        // objectId has no case, so it returns null and is not among the outgoing properties.
        when (key) {
            "userId" -> {
                networkKey = "userId"
                networkValue = if (value == null) "" else value
            }
            "name" -> {
                networkKey = "name"
                networkValue = if (value == null) "" else value
            }
            "status" -> {
                networkKey = "status"
                networkValue = if (value == null) "" else value
            }
            "parentId" -> {
                networkKey = "parentId"
                networkValue = if (value == null) "" else value
            }
            "time" -> {
                networkKey = "time"
                networkValue = if (value == null) "" else value
            }
            "orderIndex" -> {
                networkKey = "orderIndex"
                networkValue = if (value == null) "" else value
            }
            "parentStatusId" -> {
                networkKey = "parentStatusId"
                networkValue = if (value == null) "" else value
            }
        }
        if (networkKey.isEmpty()) return null
        return Pair(first = networkKey, second = networkValue)
    }
}
