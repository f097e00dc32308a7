package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.buildQuery

suspend fun removeTaskRemindersBody(task: Task) {
    // Selects the task's own reminder, keyed by its objectId, and its occurrences' ones, keyed
    // "<objectId>_MM/dd/yyyy". The "_" is escaped, as LIKE reads it as any one character.
    val query = buildQuery(
        "reminder",
        "(strId = ? OR strId LIKE ? ESCAPE '\\')",
        arrayOf("${task.objectId}", "${task.objectId}\\_%")
    )

    val reminders = Reminder.find(query).await()
    val manager = DAL.instance.reminderManager
    reminders.forEach {
        manager.removeAlarm(it.alarmId)
        it.delete().await()
    }
}
