/*
 * Applies the single-occurrence reminder rules over three passes of a task's recurring schedule,
 * using continue instead of return so one ineligible occurrence does not stop the rest. In each
 * pass, occurrencesWithRecurringActivities expands the task from a reference time held in the
 * shared calendar, and eligible occurrences get a Reminder and, if still in the future, an alarm.
 * The reminders list is loaded once and appended to, so ids assigned earlier in the run are seen
 * by later lookups and later id allocations.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import java.util.Calendar

suspend fun Reminder.Companion.addFromOccurrencesBody(
    task: Task,
    allOccurrences: List<TaskOccurrence>
) {
    val calendar = Calendar.getInstance()
    val appName = Wizard.instance.applicationName

    val reminders = get().await().toMutableList()

    // The pass reference times are now, now plus one day and now plus two days, because the end of
    // pass i resets the calendar to now plus i days.
    for (i in 1 .. 3) {
        // The task's occurrences list is emptied before each expansion, so each pass starts from
        // the same task state.
        task.occurrences.clear()
        val taskOccurrences = listOf(task).occurrencesWithRecurringActivities(allOccurrences, calendar.time)
        for (occurrence in taskOccurrences) {

            val reminderEnabled = occurrence.reminderEnabled
            if (reminderEnabled != null) {
                if (!reminderEnabled) {
                    continue
                }
            } else if (task.reminderEnabled != null) {
                if (task.reminderEnabled == false) {
                    continue
                }
            }
            if (occurrence.status == "Skipped" || occurrence.status == "Missed" ||
                occurrence.status == "Rescheduled" || occurrence.isCompleted) {
                continue
            }
            if (occurrence.date == null || occurrence.time == null ) {
                continue
            }

            val occurrenceDate = "${occurrence.date!!.toStringFormat("MM/dd/yyyy")} ${occurrence.time!!.toStringFormat("h:mm a")}".toDate("MM/dd/yyyy h:mm a")

            val reminderIdentifier = "${task.objectId}_${occurrence.date!!.toStringFormat("MM/dd/yyyy")}"

            // If a later pass yields an occurrence on the same date again, its Reminder is reused
            // and addAlarm is called again with the same alarm id.
            var reminder = reminders.firstOrNull { it.strId ==  reminderIdentifier}
            if (reminder == null) {
                // New id is the highest stored alarm id plus one: ids 2 and 5 give 6, and an empty
                // list gives 1.
                val fetchedmaxId = reminders.sortedByDescending { it.alarmId }.firstOrNull()?.alarmId ?: 0
                val newIndentifier = fetchedmaxId + 1
                reminder = Reminder(reminderIdentifier, newIndentifier)
                reminder.save().await()
                reminders.add(reminder)
            }

            // The calendar doubles as scratch space for the alarm time; the reset after the inner
            // loop restores it as the next pass's reference.
            calendar.time = occurrenceDate

            if (reminderEnabled != null) {
                if (occurrence.reminderInterval > 0) {
                    calendar.add(Calendar.MINUTE, occurrence.reminderInterval * -1)
                }
            } else if (task.reminderInterval > 0) {
                calendar.add(Calendar.MINUTE, task.reminderInterval * -1)
            }

            if (calendar.timeInMillis > System.currentTimeMillis()) {
                task.name?.let {
                    DAL.instance.reminderManager.addAlarm(
                        reminder.alarmId,
                        appName,
                        it,
                        calendar.time
                    )
                }
            }
        }

        // The reset after the third pass sets now plus three days, which no later pass reads.
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.DAY_OF_MONTH, i)
    }
}
