/*
 * Keeps a record for each scheduled alarm that links a string key to an integer alarm id, and the
 * companion creates, looks up and removes these records for tasks, task occurrences, goals, list
 * items and subtasks. Many public entry points start a GlobalScope coroutine and return its Job at
 * once, while two internal helpers use runBlocking and hold the calling thread until their work
 * ends. Lookups build a "reminder" query on strId and await the result. Removal cancels the alarm
 * through DAL's reminderManager before it deletes the record.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.toStringFormat

import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * strId is the lookup key for the alarm's owner, and alarmId is the number handed to removeAlarm.
 */
data class Reminder(
        var strId: String? = null,
        var alarmId: Int

) : DataModel() {
    /**
     * The companion inherits find and get, which the methods below call unqualified and await.
     */
    companion object : CompanionController<Reminder>(Reminder::class) {

        /**
         * Like each GlobalScope.launch wrapper here, this returns a Job without waiting, so a
         * caller that needs the work finished must join it.
         */
        fun addReminderFromOnTimeTask(task: Task) = GlobalScope.launch {
            task.addReminderFromOnTimeTaskBody()
        }

        fun removeFrom(task: Task) = GlobalScope.launch {
            removeFromBody(task)
        }

        fun addFromOccurrence(task: Task, occurrence: TaskOccurrence) = GlobalScope.launch {
            addFromOccurrenceBody(occurrence, task)
        }

        fun addFromOccurrences(task: Task, taskOccurrences: List<TaskOccurrence> = emptyList()) = GlobalScope.launch {
            addFromOccurrencesBody(task, taskOccurrences)
        }

        fun removeTaskReminders(task: Task) = GlobalScope.launch {
            removeTaskRemindersBody(task)
        }

        suspend fun removeOccurrenceReminder(taskOccurrence: TaskOccurrence) {
            // Time must be set even though the key uses only the task id and the date; any missing
            // field makes this return without doing anything.
            if (taskOccurrence.date == null || taskOccurrence.time == null || taskOccurrence.task == null) return
            val dateString = taskOccurrence.date!!.toStringFormat("MM/dd/yyyy")
            // The key is the task objectId, then "_", then the date formatted MM/dd/yyyy, so
            // objectId 42 gives "42_" followed by that date string.
            val query = buildQuery("reminder", "strId = ?", arrayOf<Any>("${taskOccurrence.task!!.objectId}_$dateString"))
            val reminder = find(query).await().firstOrNull()
            if (reminder != null) {
                // The alarm is cancelled first, while the record that holds its id still exists,
                // and the record is deleted afterwards.
                DAL.getInstance().reminderManager.removeAlarm(reminder.alarmId)
                reminder.delete().await()
            }
        }

        /**
         * Both calls are launched and not awaited, so this returns before any reminder is removed,
         * and the two removals for a task may run in any order.
         */
        fun removeReminders(tasks: List<Task>) {
            for (task in tasks) {
                removeTaskReminders(task)
                removeReminderForSubTasksOfTask(task)
            }
        }

        suspend fun getTaskReminder(task: Task): Reminder? {
            // A task's own reminder is keyed by the bare objectId, the same key removeFromBody
            // deletes.
            val query = buildQuery("reminder", "strId = ?", arrayOf<Any>(task.objectId.toString()))
            return find(query).await().firstOrNull()
        }

        suspend fun getOccurrenceReminder(task: Task, taskOccurrence: TaskOccurrence): Reminder? {
            // This returns null when the date or time is missing and builds the same
            // "<objectId>_<date>" key as removeOccurrenceReminder.
            if (taskOccurrence.date == null || taskOccurrence.time == null) return null
            val dateString = taskOccurrence.date!!.toStringFormat("MM/dd/yyyy")
            val query = buildQuery("reminder", "strId = ?", arrayOf<Any>("${task.objectId}_$dateString"))
            return find(query).await().firstOrNull()
        }

        fun addReminderForGoal(goal: Goal) = GlobalScope.launch {
            goal.addReminderForGoalBody()
        }

        fun addReminderListItem(swListItem: SWListItem) = GlobalScope.launch {
            swListItem.addReminderListItemBody()
        }

        fun removeFromListItem(swListItem: SWListItem) = GlobalScope.launch {
            removeFromListItemBody(swListItem)
        }


        fun addRemainderSubTask(subTask: SubTasks) = GlobalScope.launch {
            addRemainderSubTaskBody(subTask)
        }

        fun updateRemainderSubTask(subTask: SubTasks, modifiedProperties: JSONObject) = GlobalScope.launch {
            updateRemainderSubTaskBody(subTask, modifiedProperties)
        }

        fun removeFromSubTask(subTask: SubTasks) = GlobalScope.launch {
            removeFromSubTaskBody(subTask)
        }

        /**
         * Each subtask gets its own launched coroutine, so there is no set order in which the
         * reminders are added.
         */
        internal fun addReminderForSubTaskOfTask(task: Task) {
            for (subTask in task.subTasksList) {
                addRemainderSubTask(subTask)
            }
        }

        fun updateReminderForSubTaskOfTask(task: Task, modifiedProperties: JSONObject) = GlobalScope.launch {
            updateReminderForSubTaskOfTaskBody(task, modifiedProperties)
        }

        fun removeReminderForSubTasksOfTask(task: Task) = GlobalScope.launch {
            removeReminderForSubTasksOfTaskBody(task)
        }

        internal fun addReminderSubTaskWithOccurrence(subTask: SubTasks, occurrence: TaskOccurrence) {
            // runBlocking holds the calling thread until the body ends, so loops that call this
            // add reminders one by one.
            runBlocking {
                subTask.addReminderSubTaskWithOccurrenceBody(occurrence)
            }
        }

        //Schedules reminders of all sub tasks for the occurrences of the next 3 days
        fun reScheduleAllOccurrences(allOccurrences: List<TaskOccurrence>, recurringTask: Task, allSubTasks: List<SubTasks>) {

            // The subtasks are replaced with allSubTasks before subTasksList is read below.
            recurringTask.setSubTasks(allSubTasks)

            recurringTask.subTasksList.forEach { subTask ->

                val occurrences = ArrayList<TaskOccurrence>()
                // rangeStart begins at the current time and moves forward one day on each of the
                // three passes.
                var rangeStart = Date()

                for (i in 1..3) {
                    recurringTask.occurrences.clear()
                    // The filter drops occurrences with status Skipped, Missed or Rescheduled, and
                    // any that are already completed.
                    val occurrenceListItems = listOf(recurringTask).occurrencesWithRecurringActivities(allOccurrences, rangeStart).filter { occurrence ->
                        occurrence.status != "Skipped" &&
                                occurrence.status != "Missed" &&
                                occurrence.status != "Rescheduled" &&
                                !occurrence.isCompleted
                    }
                    occurrences.addAll(occurrenceListItems)
                    rangeStart = rangeStart.addDays(1)
                }

                for (occurrence in occurrences) {
                    // An occurrence-specific copy of the subtask, matched on parentStatusId and
                    // parentId, decides completion when one exists, and otherwise the subtask
                    // itself is used. The reminder is still added for subTask.
                    val remainderSubTask = allSubTasks.firstOrNull { it.parentStatusId == occurrence.objectId && it.parentId == subTask.objectId }
                            ?: subTask

                    if (!remainderSubTask.isCompleted) {
                        addReminderSubTaskWithOccurrence(subTask, occurrence)
                    }
                }
            }
        }

        internal fun addRemindersForSubTasksOfOccurrence(occurrence: TaskOccurrence) {
            val task = occurrence.task
            // This returns when the occurrence has no task or the task has no subtask list.
            val subTasks = task?.subTasksList ?: return
            for (subTask in subTasks) {
                addReminderSubTaskWithOccurrence(subTask, occurrence)
            }
        }

        fun updateRemindersForSubTasksOfOccurrence(occurrence: TaskOccurrence, modifiedProperties: JSONObject?) = GlobalScope.launch {
            updateRemindersForSubTasksOfOccurrenceBody(modifiedProperties, occurrence)
        }

        internal fun removeRemindersForSubTasksOfOccurrence(occurrence: TaskOccurrence) {
            runBlocking {
                removeRemindersForSubTasksOfOccurrenceBody(occurrence)
            }
        }

        /**
         * With a date the key adds the date's epoch milliseconds, so objectId 7 with time 1000
         * gives "subTask-7-1000". Without a date it gives "subTask-7".
         */
        internal fun reminderIdentifierForSubTask(subTask: SubTasks, date: Date? = null): String {
            return if (date != null) {
                "subTask-${subTask.objectId}-${date.time}"
            } else
                "subTask-${subTask.objectId}"
        }

        // Returns the reminder with this identifier, or saves a new one with the next alarm id
        internal suspend fun getReminder(identifier: String): Reminder {
            // Every reminder is loaded and scanned in memory, not queried by key.
            val reminders = get().await()
            val reminder = reminders.firstOrNull { it.strId == identifier }
            if (reminder != null) return reminder

            // The new alarmId is the highest existing one plus 1. Existing ids 3 and 8 give 9, and
            // an empty table gives 1.
            val newReminder = Reminder(identifier, (reminders.maxByOrNull { it.alarmId }?.alarmId
                    ?: 0) + 1)
            newReminder.save().await()
            return newReminder
        }


        private suspend fun removeFromBody(task: Task) {
            // This removes the task's own undated reminder only, under the bare objectId key.
            val query = buildQuery("reminder", "strId = ?", arrayOf(task.objectId.toString()))
            val reminder = find(query).await().firstOrNull()
            reminder?.let {
                DAL.instance.reminderManager.removeAlarm(it.alarmId)
                it.delete().await()
            }
        }

        private suspend fun removeFromListItemBody(swListItem: SWListItem) {
         // The list item's own reminder, keyed "listItem<objectId>" as addReminderListItemBody stores it.
         val query = buildQuery("reminder", "strId = ?", arrayOf("listItem${swListItem.objectId}"))
            // Only the first match is removed, even if several records share the key.
            val reminder = find(query).await().firstOrNull()
            reminder?.let {
                DAL.instance.reminderManager.removeAlarm(it.alarmId)
                it.delete().await()
            }
        }

        private suspend fun removeFromSubTaskBody(subTask: SubTasks) {
            // A subtask with a positive parentStatusId is keyed by its parent subtask and the
            // parent's occurrence date. Every reminder whose strId equals that identifier or
            // extends it with a "-" suffix is removed.
            val id = if(subTask.parentStatusId > 0){
                // parentSubTask!! throws when it is null. A null occurrence date gives the undated
                // form of the key.
                reminderIdentifierForSubTask(subTask.parentSubTask!!, subTask.parentSubTask?.parentOccurrence?.date)
            } else {
                reminderIdentifierForSubTask(subTask)
            }
            // For id "subTask-7" this matches "subTask-7" and dated keys such as "subTask-7-1000".
            val query = buildQuery("reminder", "strId = ? OR strId LIKE ?", arrayOf(id, "$id-%"))
            val reminders = find(query).await()
            val alarmManager = DAL.instance.reminderManager
            reminders.forEach {
                alarmManager.removeAlarm(it.alarmId)
                it.delete().await()
            }
        }

        private suspend fun removeReminderForSubTasksOfTaskBody(task: Task) {
            // The early return also keeps the query below from being built with an empty IN list.
            if (task.subTasksList.size <= 0) return

            if(task.isRecurring){
                // Recurring subtasks go through removeFromSubTask, which is launched and not
                // awaited, and its LIKE match also reaches the dated per-occurrence keys.
                task.subTasksList.forEach {
                    removeFromSubTask(it)
                }
            } else{
                val ids = mutableListOf<String>()
                task.subTasksList.forEach{
                    val id = reminderIdentifierForSubTask(it)
                    ids.add(id)
                }
                // The keys are quoted straight into the clause, not bound as arguments. Two
                // subtasks give strId IN ("subTask-1","subTask-2").
                val query = buildQuery("reminder", "strId IN (${ids.joinToString (",") {"\"$it\""} })")
                val reminders = find(query).await()
                val alarmManager = DAL.instance.reminderManager
                reminders.forEach {
                    alarmManager.removeAlarm(it.alarmId)
                    it.delete().await()
                }

            }
        }

        private suspend fun removeRemindersForSubTasksOfOccurrenceBody(occurrence: TaskOccurrence) {
            // The count is 0 when the task or its list is null, so the method returns before
            // querying.
            val subTaskCount = occurrence.task?.subTasksList?.size ?: 0
            if(subTaskCount <= 0) return

            val ids = mutableListOf<String>()
            occurrence.task?.subTasksList?.forEach {
                // Each key carries the occurrence date's milliseconds, or is undated when
                // occurrence.date is null.
                val id = reminderIdentifierForSubTask(it, occurrence.date)
                ids.add(id)
            }
            val query = buildQuery("reminder", "strId IN (${ids.joinToString (",") {"\"$it\""} })")
            val reminders = find(query).await()
            val alarmManager = DAL.instance.reminderManager
            reminders.forEach {
                alarmManager.removeAlarm(it.alarmId)
                it.delete().await()
            }
        }
    }
}
