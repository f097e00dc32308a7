/*
 * Keeps the reminders of a task's subtasks in step with an edit to the task, reading which keys
 * changed in modifiedProperties. Recurring tasks rebuild them on any schedule or name change,
 * while other tasks follow status and date.
 */
package com.dorsafen.goalswizard.wizard.database.models

import org.json.JSONObject

suspend fun updateReminderForSubTaskOfTaskBody(task: Task, modifiedProperties: JSONObject) {
    if (task.isRecurring) {
        if (modifiedProperties.has("name") || modifiedProperties.has("time") || modifiedProperties.has("times")
            || modifiedProperties.has("timeInterval") || modifiedProperties.has("scheduleDate") || modifiedProperties.has("endDate")
            || modifiedProperties.has("repeatCount") || modifiedProperties.has("repetitionInterval") || modifiedProperties.has("dayParts")
            || modifiedProperties.has("months")
        ) {
            // The old subtask reminders are removed before new ones are added from the edited
            // fields.
            Reminder.removeReminderForSubTasksOfTask(task)
            Reminder.addReminderForSubTaskOfTask(task)
        }
    } else {
        if (modifiedProperties.has("status")) {
            // Completed or on-hold tasks drop subtask reminders, any other status adds them, and a
            // "date" change only adds.
            if (task.isCompleted || task.isOnHold)
                Reminder.removeReminderForSubTasksOfTask(task)
            else
                Reminder.addReminderForSubTaskOfTask(task)
        } else if (modifiedProperties.has("date"))
            Reminder.addReminderForSubTaskOfTask(task)
    }
}
