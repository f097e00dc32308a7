/*
 * Converts task types between server maps and the local TaskType model for the base SyncAdapter
 * flow. Incoming maps set only the Base64-decoded name, and the serverId becomes objectId.
 * Outgoing, only name is sent, as an empty string when null.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.decodeBase64
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.TaskType

class TaskTypeSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<TaskType>(wizardDatabase.taskTypeDao() as BaseDAO<TaskType>) {

    companion object {
        const val OBJECT_KEY = "categorizedHabitTypes"
        const val TAG = "TaskTypeSyncAdapter"
    }

    override fun toDataModel(networkModel: Map<String, Any>): TaskType {
        val taskType = TaskType()
        for ((key, value) in networkModel) {
            when (key) {
                "name" -> taskType.name = decodeBase64(value.toString())
                "serverId" -> taskType.objectId = value.toString().toLong()
            }
        }
        return taskType
    }

    override fun toNetworkProperty(
        key: String,
        value: Any?
    ): Pair<String, Any>? = when (key) {
        "name" -> Pair("name", value ?: "")
        else -> null
    }
}
