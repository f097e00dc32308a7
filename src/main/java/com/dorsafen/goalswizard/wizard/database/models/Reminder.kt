package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.buildQuery
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public class Reminder : ReminderBase() {
    companion object{

        fun removeFrom(task: Task) {
            GlobalScope.launch {
                val query = buildQuery("reminder", "strId = ?", arrayOf(task.objectId.toString()))
                // Only the first match is removed. If nothing matches, nothing happens.
                val reminder = find(query).await().firstOrNull()
                reminder?.let {
                    DAL.instance.reminderManager.removeAlarm(it.alarmId)
                    it.delete().await()
                }
            }
        }

        fun removeFromListItem(swListItem: SWListItem) {
            GlobalScope.launch {
             // Matches any strId that ends with the list item's objectId.
             val query = buildQuery("reminder", "strId LIKE ?", arrayOf("%" + swListItem.objectId))
                val reminder = find(query).await().firstOrNull()
                reminder?.let {
                    DAL.instance.reminderManager.removeAlarm(it.alarmId)
                    it.delete().await()
                }
            }
        }

        fun removeFromSubTask(subTask: SubTasks) {
            GlobalScope.launch {
                // A subtask with a positive parentStatusId is keyed by its parent subtask and the
                // parent's occurrence date. The trailing % removes every reminder whose strId
                // starts with that identifier.
                val id = if(subTask.parentStatusId > 0){
                    reminderIdentifierForSubTask(subTask.parentSubTask!!, subTask.parentSubTask?.parentOccurrence?.date)
                } else {
                    reminderIdentifierForSubTask(subTask)
                }
                val query = buildQuery("reminder", "strId LIKE ?", arrayOf("$id%"))
                val reminders = find(query).await()
                val alarmManager = DAL.instance.reminderManager
                reminders.forEach {
                    alarmManager.removeAlarm(it.alarmId)
                    it.delete().await()
                }
            }
        }

        fun removeReminderForSubTasksOfTask(task: Task) {
            GlobalScope.launch {
                if (task.subTasksList.size <= 0) return@launch

                // Recurring tasks go through removeFromSubTask, which launches its own coroutine
                // per subtask. Other tasks are removed with one batched query.
                if(task.isRecurring){
                    task.subTasksList.forEach {
                        removeFromSubTask(it)
                    }
                } else{
                    val ids = mutableListOf<String>()
                    task.subTasksList.forEach{
                        val id = reminderIdentifierForSubTask(it)
                        ids.add(id)
                    }
                    // Ids are double-quoted and comma-joined, e.g. ids a and b give strId IN
                    // ("a","b").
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

        fun removeRemindersForSubTasksOfOccurrence(occurrence: TaskOccurrence){
            GlobalScope.launch {
                // A missing task or subtask list counts as zero, so nothing is queried.
                val subTasks = occurrence.task?.subTasksList?.size ?: 0
                if(subTasks <= 0) return@launch

                val ids = mutableListOf<String>()
                occurrence.task?.subTasksList?.forEach {
                    // Passing the occurrence date limits matches to this occurrence's reminders.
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
}
