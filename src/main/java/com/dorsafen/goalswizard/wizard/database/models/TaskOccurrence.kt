/*
 * A data model for one dated instance of a task. It tracks completion according to the linked
 * task's repeat settings, answers day-part checks and computes start and end timestamps. Reads and
 * writes of isCompleted use either a string status or a completion counter, and isMissed builds on
 * that result. save first persists a new linked task to obtain taskId, then saves itself and
 * brings reminders in line, while delete removes reminders before deleting the record.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.extensions.isAfternoon
import com.dorsafen.goalswizard.extensions.isEvening
import com.dorsafen.goalswizard.extensions.isMorning
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Date
import kotlin.math.max
import kotlinx.coroutines.Deferred
import kotlin.Unit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime

data class TaskOccurrence(
        var taskId: Long = 0 ,
        var status: String? = null ,
        var completionCount: Int = 0 ,
        var date: Date? = null ,
        var time: Date? = null ,
        var result: String? = null ,
        var unit: String? = null ,
        var note: String? = null ,
        var dailyResult: Double? = null ,
        var task: Task? = null ,
        var reminderEnabled: Boolean? = null ,
        var reminderInterval: Int = 0

): DataModel() {
    @JsonIgnore var showDetailedView = false
    @JsonIgnore var subTasks: MutableList<SubTasks> = mutableListOf()

    /**
     * False when there is no linked task.
     */
    val repeatsMoreThanOncePerDay: Boolean
        get() {
            val task = task ?: return false
            return task.repeatType == "PerDay" || task.repeatCountPerDay > 1
        }
    /**
     * Daily recurring tasks use repeatCount and others use repeatCountPerDay, each floored at 1,
     * so a count of 0 gives 1; with no task the result is 1.
     */
    val perDayFrequency: Int
        get() {
            val task = this.task ?: return 1

            return if (task.isDailyRecurringActivity()) {
                max(task.repeatCount, 1)
            } else {
                max(task.repeatCountPerDay, 1)
            }
        }
    /**
     * Reads and writes pass through to the task; assigning null stores 0, and with no task the
     * write is dropped.
     */
    var orderIndex: Long?
        get() = task?.orderIndex
        set(value) {
            task?.orderIndex = value ?: 0L
        }
    fun isMorning(): Boolean {
        // True when the task lists the day part or the time falls in it; a null on either side
        // counts as false for that side.
        return task?.dayParts?.contains("Morning") ?: false || time?.isMorning() ?: false
    }

    fun isAfternoon(): Boolean {
        return task?.dayParts?.contains("Afternoon") ?: false || time?.isAfternoon() ?: false
    }

    fun isEvening(): Boolean {
        return task?.dayParts?.contains("Evening") ?: false || time?.isEvening() ?: false
    }

    /**
     * Repeating tasks are checked by count before status, e.g. a "PerDay" task with repeatCount 3
     * is complete only once completionCount reaches 3.
     */
    var isCompleted: Boolean
        get() {
            val task = task ?: run {
                return status == "Completed"
            }
            return when {
                    task.repeatType == "PerDay" -> task.repeatCount <= completionCount
                    task.repeatCountPerDay > 1 -> task.repeatCountPerDay <= completionCount
                    else -> status == "Completed"
                }
        }
        set (value) {
            val task = task ?: run {
                status = if(value) "Completed" else "Not Started"
                return
            }
            when {
                // Each assignment moves the counter one step within 0 and the cap, e.g. 2 of 3
                // becomes 3 on true and stays 3 on a second true.
                task.repeatType == "PerDay" -> if(value) completionCount = minOf(completionCount+1, task.repeatCount) else completionCount = maxOf(completionCount-1, 0)
                task.repeatCountPerDay > 1 -> if(value) completionCount = minOf(completionCount+1, task.repeatCountPerDay) else completionCount = maxOf(completionCount-1, 0)
                else -> status = if(value) "Completed" else "Not Started"
            }
        }

    fun isMissed(): Boolean {
        if (isCompleted) return false
        // Only dates before the start of today count, so an unfinished occurrence due today is not
        // missed; a null date is never missed.
        return date?.let { date -> date.before(Date().removeTime()) } ?: false
    }

    val begin: Long
        get() {
            // A null time adds nothing, so the occurrence begins at the millis of date; a time of
            // 9:30 adds 9 hours and 30 minutes.
            val hour = time?.h ?: 0
            val minute = time?.m ?: 0
            return (DateTime(date?.time)
                    .plusHours(hour)
                    .plusMinutes(minute))
                    .millis
        }

    /**
     * Begin plus the task's duration in minutes; null without a task.
     */
    val end: Long?
        get() {
            val task = task ?: return null
            return DateTime(this@TaskOccurrence.begin)
                    .plusMinutes(task.duration)
                    .millis
        }

    override fun save(): Deferred<Unit> {
        return GlobalScope.async {
            // A new occurrence has no taskId, so the task is saved and awaited first and its
            // objectId is copied in.
            if (taskId == 0L) {
                task?.let { task ->
                    task.save().await()
                    taskId = task.objectId
                }
            }
            super.save().await()
            Reminder.updateRemindersForSubTasksOfOccurrence(this@TaskOccurrence, getModifiedProperties())
            // A null flag leaves occurrence reminders as they are; when enabled, the old reminder
            // is cleared before a new one is added, so only one remains.
            if (reminderEnabled != null && task != null) {
                if (reminderEnabled != true) {
                    Reminder.removeOccurrenceReminder(this@TaskOccurrence)
                } else {
                    Reminder.removeOccurrenceReminder(this@TaskOccurrence)
                    Reminder.addFromOccurrence(task!!, this@TaskOccurrence)
                }
            }
            // Completed or skipped occurrences lose their reminder, even one added just above.
            if(isCompleted || status == "Skipped") Reminder.removeOccurrenceReminder(this@TaskOccurrence)
        }
    }

    override fun delete(): Deferred<Unit> {
        return GlobalScope.async {
            // Reminders are cleared before the record itself is deleted.
            Reminder.removeOccurrenceReminder(this@TaskOccurrence)
            Reminder.updateRemindersForSubTasksOfOccurrence(this@TaskOccurrence, getModifiedProperties())
            super.delete().await()
        }
    }
    companion object: CompanionController<TaskOccurrence>(TaskOccurrence::class)
}
