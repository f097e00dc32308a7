/*
 * Converts tasks between the server's key/value form and the local Task model for syncing. sync
 * loads the account's tags into the tags field and then delegates to the base SyncAdapter's sync.
 * toDataModel reads incoming fields one at a time, and filters tag ids against the loaded tags.
 * update makes sure a date entry exists before the base update runs. toNetworkProperty renames and
 * formats each local property for sending, and returns null for properties that are not sent.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.JsonArray
import com.dorsafen.goalswizard.extensions.toBool
import com.dorsafen.goalswizard.wizard.decodeBase64
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import kotlin.math.roundToInt

class TaskSyncAdapter(private val wizardDatabase: WizardDatabase) :
    SyncAdapter<Task>(wizardDatabase.taskDao() as BaseDAO<Task>) {
    /**
     * Set by sync for the current account; lateinit, so reading it before sync has been called
     * throws.
     */
    private lateinit var tags: List<Tag>

    companion object {
        const val OBJECT_KEY = "activities"
        const val TAG = "TaskSyncAdapter"
    }

    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        // Reloaded on every sync call, so incoming tag ids are checked against the account's
        // current tags.
        this.tags = wizardDatabase.tagDao().get(getAccountId())
        super.sync(data, serverModelsIds, syncTime, networkOperations)
    }

    /**
     * Starts from a default Task and sets one field per recognised key; unknown keys are ignored.
     */
    override fun toDataModel(networkModel: Map<String, Any>): Task {
        val task = Task()
        for ((key, value) in networkModel) {
            // The try wraps each key separately: a non-numeric taskId makes toLong throw, the
            // error is printed, and the remaining keys are still applied.
            try {
                when (key) {
                    "name" -> task.name = decodeBase64(value.toString())
                    "notes" -> task.notes = value.toString()
                    "taskId" -> task.objectId = value.toString().toLong()
                    "goalId" -> task.goalId = value.toString().toLongOrNull() ?: 0
                    "date" -> task.date = value.toString().toDate()
                    "time" -> task.time = value.toString()
                    "duration" -> task.duration = value.toString().toIntOrNull() ?: 0
                    "priority" -> task.priority = value.toString()
                    "importedEvent" -> task.importedEvent = value.toString().toBool()
                    "userId" -> task.userId = value.toString().toLongOrNull()
                    "repetitionInterval" -> {
                        // Parsed as Double first so "3.0" is accepted; toInt truncates, so 2.9
                        // gives 2, and a non-numeric value throws into the catch below.
                        val numericValue = value.toString().toDouble()
                        task.repetitionInterval = numericValue.toInt()
                    }

                    "repeatCount" -> {
                        // A missing value or one that truncates to zero becomes 1: "0.4" gives 1,
                        // while "2.6" passes the check and rounds to 3.
                        val numericValue = value.toString().toDoubleOrNull()
                        task.repeatCount =
                            if (numericValue == null || numericValue.toInt() == 0) 1 else numericValue.roundToInt()
                    }

                    "repeatType" -> task.repeatType = value.toString()
                    "repeatDays" -> task.repeatDays = value.toString()
                    "repeatCountPerDay" -> {
                        // Same Double-then-truncate parse as repetitionInterval.
                        val numericValue = value.toString().toDouble()
                        task.repeatCountPerDay = numericValue.toInt()
                    }

                    "googleCalendarId" -> task.googleCalendarId = value.toString()
                    "googleEventId" -> task.googleCalendarEventId = value.toString()
                    "timeInterval" -> task.timeInterval = value.toString().toDoubleOrNull()?.toInt() ?: 0
                    "type" -> task.type = value.toString()
                    "unit" -> task.unit = value.toString()
                    "endDate" -> task.endDate = value.toString().toDate()
                    "status" -> task.status = value.toString()
                    "habitTypeId" -> task.habitTypeId = value.toString().toLongOrNull() ?: 0
                    "targetValue" -> task.targetValue = value.toString().toDoubleOrNull() ?: 0.0
                    // Only ids of tags known locally are kept
                    "tagIds" -> value.toString().split(",").forEach {
                        // Spaces are stripped from each comma-separated piece, so "3, 7" yields 3
                        // and 7, while a blank or non-numeric piece becomes null.
                        val tagId = it.replace(" ", "").toLongOrNull()
                        val knownTag =
                            tags.find { tag -> tag.objectId == tagId }
                        knownTag?.let { tag ->
                            task.tagIds.add(tag.objectId)
                        }
                    }

                    "dayParts" -> task.dayParts = value.toString().split(", ").toMutableList()
                    "durationType" -> task.durationType = value.toString()
                    "months" -> task.months = value.toString()
                    "isRecurring" -> task.isRecurring = value.toString().toBool()
                    "scheduleDate" -> task.scheduleDate = value.toString().toDate()
                    "times" -> task.times = value.toString().split(", ").toMutableList()
                    "completedDate" -> task.completedDate = value.toString().toDate()
                    "category-name" -> task.categoryName = decodeBase64(value.toString())
                    "numericalTarget" -> {
                        val numericValue = value.toString().toDoubleOrNull()
                        task.numericalTarget = numericValue ?: 0.0
                    }

                    "numericalTargetUnit" -> {
                        val valueString = value.toString()
                        task.numericalTargetUnit = valueString
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return task
    }

    /**
     * With no date in the state, an empty date is inserted and, when modifiedProperties is given,
     * date is marked modified with the current time in milliseconds, so the base update sees a
     * date entry.
     */
    override fun update(dataModelState: JSONObject, modifiedProperties: JSONObject?): Map<String, Any?> {
        if (!dataModelState.has("date")) {
            dataModelState.put("date", "")
            modifiedProperties?.put("date", System.currentTimeMillis())
        }
        return super.update(dataModelState, modifiedProperties)
    }

    /**
     * Null values are sent as empty strings, and most keys keep their name; habitTypeId goes out
     * as categoryId, googleCalendarEventId as googleEventId, and categoryName as category-name.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? =
        when (key) {
            Task::name.name.toString(),
            "time",
            "goalId",
            "months",
            "repeatDays",
            "durationType",
            "duration",
            "priority",
            "userId",
            "repeatType",
            "repeatCount",
            "status",
            "targetValue",
            "unit",
            "repetitionInterval",
            "googleCalendarId",
            "repeatCountPerDay" ->
                Pair(key, value ?: "")

            "date" -> Pair(
                key,
                if (value == null || value.toString() == "null") "" else value
            )

            "scheduleDate" -> Pair(
                "scheduleDate",
                if (value == null || value.toString() == "null") "" else value
            )

            "numericalTarget" -> Pair("numericalTarget", value ?: "")
            "numericalTargetUnit" -> Pair("numericalTargetUnit", value ?: "")
            "habitTypeId" -> Pair("categoryId", value ?: "")
            "endDate" -> Pair(
                "endDate",
                if (value == null || value.toString() == "null") "" else value
            )

            "completedDate" -> Pair("completedDate", value ?: "")
            "type" -> Pair("type", value ?: "")
            "googleCalendarEventId" -> Pair("googleEventId", value ?: "")
            "importedEvent" -> Pair("importedEvent", if (value as Boolean) 1 else 0)
            "isRecurring" -> Pair("isRecurring", if (value as Boolean) 1 else 0)

            Task::categoryName.name.toString() -> {
                Pair("category-name", value ?: "")
            }
            Task::tagIds.name.toString() -> {
                // Only a JSONArray is read, and any other value gives an empty string; [3, 7]
                // becomes "3, 7", which toDataModel splits back into ids.
                var tagIdsString = ""
                val tagIds = arrayListOf<Any>()
                (value as? JSONArray)?.let {
                    try {
                        for (i in 0 until it.length())
                            tagIds.add(it.get(i))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                tagIdsString = tagIds.joinToString(", ")
                Pair("tagIds", tagIdsString)
            }

            Task::notes.name.toString() -> {
                Pair("notes", value ?: "")
            }
            Task::timeInterval.name.toString() -> {
                Pair("timeInterval", value ?: "")
            }
            Task::times.name.toString() -> {
                // Joined with ", ", the same separator toDataModel splits times on, so the list
                // round-trips unless an entry itself contains ", ".
                var timesString = ""
                val times = arrayListOf<Any>()
                (value as? JSONArray)?.let {
                    try {
                        for (i in 0 until it.length())
                            times.add(it.get(i))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                timesString = times.joinToString(", ")
                Pair("times", timesString)
            }
            Task::dayParts.name.toString() -> {
                // Same join as times; an empty or missing array is sent as an empty string.
                var dayPartsString = ""
                val dayParts = arrayListOf<Any>()
                (value as? JSONArray)?.let {
                    try {
                        for (i in 0 until it.length())
                            dayParts.add(it.get(i))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                dayPartsString = dayParts.joinToString(", ")
                Pair("dayParts", dayPartsString)
            }
            else -> null
        }
}
