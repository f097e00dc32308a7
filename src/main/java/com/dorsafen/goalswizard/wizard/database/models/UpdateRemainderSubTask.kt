/*
 * Decides after a subtask edit whether to add or remove its reminder. The choice depends on
 * whether the subtask hangs off an occurrence, whether its parent task recurs, and which keys
 * modifiedProperties holds. Only the first matching key in each chain acts.
 */
package com.dorsafen.goalswizard.wizard.database.models

import org.json.JSONObject

suspend fun updateRemainderSubTaskBody(subTask: SubTasks, modifiedProperties: JSONObject) {

    // A positive parentStatusId means the occurrence path, which ignores modifiedProperties and
    // throws if parentSubTask or parentOccurrence is null.
    if (subTask.parentStatusId > 0) {
        if (subTask.isCompleted)
            Reminder.removeFromSubTask(subTask)
        else
            Reminder.addReminderSubTaskWithOccurrence(subTask.parentSubTask!!, subTask.parentOccurrence!!)
    }
    else {
        // For recurring parents a lone "status" change does nothing, and reminderEnabled takes
        // priority over name or time.
        if (subTask.parentTask?.isRecurring == true) {
            if (modifiedProperties.has("reminderEnabled")) {
                if (subTask.reminderEnabled)
                    Reminder.addRemainderSubTask(subTask)
                else
                    Reminder.removeFromSubTask(subTask)
            } else if (modifiedProperties.has("name") || modifiedProperties.has("time"))
                Reminder.addRemainderSubTask(subTask)
        }
        else {
            if (modifiedProperties.has("reminderEnabled")) {
                if (subTask.reminderEnabled)
                    Reminder.addRemainderSubTask(subTask)
                else
                    Reminder.removeFromSubTask(subTask)
            }
            else if (modifiedProperties.has("status")) {
                if (subTask.isCompleted)
                    Reminder.removeFromSubTask(subTask)
                else
                    Reminder.addRemainderSubTask(subTask)
            }
            else if (modifiedProperties.has("name") || modifiedProperties.has("time"))
                Reminder.addRemainderSubTask(subTask)
        }
    }
}
