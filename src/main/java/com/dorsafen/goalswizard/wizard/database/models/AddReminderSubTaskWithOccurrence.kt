/*
 * Schedules a subtask alarm for one TaskOccurrence. It returns early unless reminders are enabled,
 * a time is set, and the occurrence is not Skipped, Missed, Rescheduled or completed. The
 * occurrence date plus the time string must lie in the future, and the message is the parent
 * subtask's name, or the subtask's own name when it has no parent.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.addTimeString
import java.util.Date

suspend fun SubTasks.addReminderSubTaskWithOccurrenceBody(occurrence: TaskOccurrence) {
    if (!this.reminderEnabled)
        return

    if (this.time == null || this.time!!.isEmpty() || occurrence.status == "Skipped" || occurrence.status == "Missed" || occurrence.status == "Rescheduled" || occurrence.isCompleted)
        return

    // An occurrence without a date returns without scheduling anything.
    val occurrenceDate = occurrence.date?:return
    val time = this.time!!
    // A null result from addTimeString means no alarm.
    occurrenceDate.addTimeString(time)?.let {

        if (it.after(Date())) {
            // The key is built from both the subtask and the occurrence date, so each occurrence
            // looks up its own reminder.
            val ri = Reminder.reminderIdentifierForSubTask(this, occurrence.date)
            val reminder = Reminder.getReminder(ri)

            DAL.instance.getReminderManager().addAlarm(
                reminder.alarmId,
                Wizard.instance.applicationName,
                if (this.parentSubTask != null) this.parentSubTask?.name ?: "" else this.name,
                it
            )
        }
    }
}
