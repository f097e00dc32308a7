/*
 * Schedules or clears reminders for a subtask. A positive parentStatusId removes its reminder
 * instead. When the parent task is missing or not recurring, one alarm is set at the parent's date
 * plus the subtask's time, if enabled, not completed and in the future. For a recurring parent,
 * occurrences from three daily expansion passes are filtered to live ones and each is handed to
 * addReminderSubTaskWithOccurrence.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.addTimeString
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import java.util.Date

suspend fun Reminder.Companion.addRemainderSubTaskBody(
    subTask: SubTasks
) {
    if (subTask.parentStatusId > 0) {
        removeFromSubTask(subTask)
        return
    }

    val task = subTask.parentTask
    if (task == null || !task.isRecurring) { // parent task is not recurring
        if (!subTask.reminderEnabled || subTask.isCompleted) {
            return
        }
        // A null parent also lands here, since the safe call yields null and the method returns.
        if (subTask.parentTask?.date == null) {
            return
        }
        if (subTask.time.isNullOrEmpty()) {
            return
        }
        // The alarm time must be strictly after the current moment; equal or earlier returns with
        // no alarm.
        subTask.parentTask!!.date!!.addTimeString(subTask.time!!).let {
            if (!it.after(Date())) {
                return
            } else {
                val id = reminderIdentifierForSubTask(subTask)
                val reminder = getReminder(id)
                val appName = Wizard.instance.applicationName
                // A nested subtask is labelled with its parent subtask's name, or an empty string
                // if that name is null; otherwise its own name is used.
                DAL.instance.reminderManager.addAlarm(
                    reminder.alarmId,
                    appName ,
                    if (subTask.parentSubTask != null) subTask.parentSubTask?.name ?: "" else subTask.name,
                    it
                )
            }
        }
    } else {
        if (!subTask.reminderEnabled) {
            return
        }
        if (subTask.time.isNullOrEmpty()) {
            return
        }
        // get occurrences for next 3 days
        var occurrences = arrayListOf<TaskOccurrence>()
        // Passes start at now, then one and two days later, each step done by addDays(1).
        var lastOccurrenceDay = Date()
        val allOccurrences = TaskOccurrence.get().await()
        for (i in 1 .. 3) {
            subTask.parentTask?.occurrences?.clear()
            // The non-null assertion rests on parentTask having been non-null when read into task
            // to reach this branch.
            val occurrencesTemplate = listOf(subTask.parentTask!!).occurrencesWithRecurringActivities(allOccurrences, lastOccurrenceDay)
            // Results of all three passes are concatenated, keeping only occurrences not skipped,
            // missed, rescheduled or completed.
            occurrences.addAll(occurrencesTemplate.filter {
                ( it.status != "Skipped") && (it.status != "Missed") && (it.status != "Rescheduled") && (!it.isCompleted)
            })
            lastOccurrenceDay = lastOccurrenceDay.addDays(1)
        }

        for (occurrence in occurrences) {
            addReminderSubTaskWithOccurrence(subTask, occurrence)
        }
    }
}
