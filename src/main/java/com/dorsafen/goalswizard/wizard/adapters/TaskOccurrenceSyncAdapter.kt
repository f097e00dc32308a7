/*
 * Maps task occurrence records between the server's key/value maps and the TaskOccurrence model
 * for the shared SyncAdapter, which is given the task occurrence DAO from the database.
 * toDataModel reads an incoming map, moving server keys such as notes, priority, completedCount
 * and taskStatusId onto their model fields and parsing each value from its string form.
 * toNetworkProperty goes the other way for one model property at a time and leaves out any
 * property it does not list.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class TaskOccurrenceSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<TaskOccurrence>(wizardDatabase.taskOccurrenceDao()) {

    companion object {
        const val OBJECT_KEY = "statuses"
        const val TAG = "TaskOccurrenceSyncAdapter"
    }

    override fun toDataModel(networkModel: Map<String, Any>): TaskOccurrence {
        val occurrence = TaskOccurrence()
        networkModel.forEach {
            // Keys that are not listed, and userId, are skipped, so model fields with no key keep
            // their TaskOccurrence defaults. completedCount is parsed as a float and then
            // truncated, so "3.0" becomes 3. A non-numeric taskId, taskStatusId or completedCount
            // throws NumberFormatException, while an unparsable dailyResult falls back to 0.0.
            when (it.key) {
                "date" -> occurrence.date = it.value.toString().toDate()
                "result" -> occurrence.result = it.value.toString()
                "userId" -> {}
                "unit" -> occurrence.unit = it.value.toString()
                "notes" -> occurrence.note = it.value.toString()
                "priority" -> occurrence.time = it.value.toString().toTime()
                "completedCount" -> occurrence.completionCount = it.value.toString().toFloat().toInt()
                "taskId" -> occurrence.taskId =  it.value.toString().toLong()
                "status" -> occurrence.status = it.value.toString()
                "dailyResult" -> occurrence.dailyResult = it.value.toString().toDoubleOrNull() ?: 0.0
                "taskStatusId" -> occurrence.objectId = it.value.toString().toLong()
            }
        }
        return occurrence
    }

    /**
     * Returns the server key and value for one model property. It returns null for properties that
     * are not sent, such as objectId, accountId or createdAt.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {

        // note is renamed to notes and time to priority, the same keys that toDataModel reads them
        // from.
        val networkKey = when (key) {
            "date" -> "date"
            "result" -> "result"
            "unit" -> "unit"
            "note" -> "notes"
            "time" -> "priority"
            "completionCount" -> "completionCount"
            "taskId" -> "taskId"
            "status" -> "status"
            "dailyResult" -> "dailyResult"
            else -> return null
        }

        // A null value is sent as an empty string instead of null. For example, a null note
        // becomes the pair ("notes", "").
        return Pair(networkKey, when (value) { null -> "" else -> value} )
    }
}
