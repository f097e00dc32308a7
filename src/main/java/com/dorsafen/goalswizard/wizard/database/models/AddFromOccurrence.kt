/*
 * Schedules at most one alarm for a single task occurrence. It returns early when reminders are
 * off for the occurrence, when the occurrence is skipped, missed, rescheduled or completed, or
 * when it lacks a date or time. Otherwise it finds or creates a stored Reminder for that task and
 * day, moves the occurrence time back by the reminder interval, and hands the alarm to the
 * reminder manager only if that time is still in the future.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar

suspend fun Reminder.Companion.addFromOccurrenceBody(
    occurrence: TaskOccurrence,
    task: Task
) {
    // The occurrence's own flag wins when set; when it is null the task's flag decides, and if
    // both are null the reminder goes ahead.
    val reminderEnabled = occurrence.reminderEnabled
    if (reminderEnabled != null) {
        if (!reminderEnabled) {
            return
        }
    } else if (task.reminderEnabled != null) {
        if (task.reminderEnabled == false) {
            return
        }
    }
    if (occurrence.status == "Skipped" || occurrence.status == "Missed" ||
        occurrence.status == "Rescheduled" || occurrence.isCompleted) {
        return
    }
    if (occurrence.date == null || occurrence.time == null ) {
        return
    }

    val calendar = Calendar.getInstance()
    val appName = Wizard.instance.applicationName
    val reminders = get().await().toMutableList()

    val occurrenceDate = "${occurrence.date!!.toStringFormat("MM/dd/yyyy")} ${occurrence.time!!.toStringFormat("h:mm a")}".toDate("MM/dd/yyyy h:mm a")

    // The key is task id plus date, so two occurrences of one task on the same day share one
    // Reminder and alarm id.
    val reminderIdentifier = "${task.objectId}_${occurrence.date!!.toStringFormat("MM/dd/yyyy")}"

    var  reminder = reminders.firstOrNull { it.strId ==  reminderIdentifier}
    if (reminder == null) {
        // A new alarm id is one above the highest stored: ids 3 and 7 give 8, and no reminders
        // give 1.
        val fetchedmaxId = reminders.sortedByDescending { it.alarmId }.firstOrNull()?.alarmId ?: 0
        val newIndentifier = fetchedmaxId + 1
        reminder = Reminder(reminderIdentifier, newIndentifier)
        reminder.save().await()
        reminders.add(reminder)
    }

        calendar.time = occurrenceDate

        // The interval follows the same precedence as the flag. For example, 3:00 PM with an
        // interval of 30 gives 2:30 PM.
        if (reminderEnabled != null) {
            if (occurrence.reminderInterval > 0) {
                calendar.add(Calendar.MINUTE, occurrence.reminderInterval * -1)
            }
        } else if (task.reminderInterval > 0) {
            calendar.add(Calendar.MINUTE, task.reminderInterval * -1)
        }

        // A Reminder created above stays saved even when no alarm is set here.
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            return
        }
    task.name?.let {
        DAL.instance.reminderManager.addAlarm(
            reminder.alarmId,
            appName,
            it,
            calendar.time
        )
    }

}
