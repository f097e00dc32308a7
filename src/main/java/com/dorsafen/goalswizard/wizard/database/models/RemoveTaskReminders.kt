package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.buildQuery

suspend fun removeTaskRemindersBody(task: Task) {
    // Prefix match: selects every reminder whose strId starts with the task's objectId.
    val query = buildQuery(
        "reminder",
        "strId LIKE ?",
        arrayOf("${task.objectId}%")
    )

    val reminders = Reminder.find(query).await()
    val manager = DAL.instance.reminderManager
    reminders.forEach {
        manager.removeAlarm(it.alarmId)
        it.delete().await()
    }
}
