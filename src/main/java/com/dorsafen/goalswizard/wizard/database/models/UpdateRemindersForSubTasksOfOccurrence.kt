/*
 * Adds or removes the reminders of an occurrence's subtasks, depending on whether the occurrence
 * is still open.
 */
package com.dorsafen.goalswizard.wizard.database.models

import org.json.JSONObject

suspend fun updateRemindersForSubTasksOfOccurrenceBody(modifiedProperties: JSONObject?, occurrence: TaskOccurrence) {
    // Open means not completed and not Skipped, Missed or Rescheduled, and the status match is
    // exact and case-sensitive.
    val isValid = occurrence.status != "Skipped" && occurrence.status != "Missed" && occurrence.status != "Rescheduled" && !occurrence.isCompleted
    // With properties given, only status or completionCount edits act, while null always applies
    // the rule.
    modifiedProperties?.let {
        if (it.has("status") || it.has("completionCount")) {
            if (isValid)
                Reminder.addRemindersForSubTasksOfOccurrence(occurrence)
            else
                Reminder.removeRemindersForSubTasksOfOccurrence(occurrence)
        }
    } ?: run {
        if (isValid)
            Reminder.addRemindersForSubTasksOfOccurrence(occurrence)
        else
            Reminder.removeRemindersForSubTasksOfOccurrence(occurrence)
    }
}
