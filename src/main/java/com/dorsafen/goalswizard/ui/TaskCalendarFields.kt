package com.dorsafen.goalswizard.ui

import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Date

/*
 * The task's fields as the Google calendar sync compares and copies them (ui/Extensions.kt): a blank time counts as
 * no time, and the repeat fields count only for a recurring task. Setting one sets the task's own field.
 */
var Task.safeTime: String?
    get() = time?.takeIf { it.isNotBlank() }
    set(value) { time = value }

var Task.safeScheduleDate: Date?
    get() = if (isRecurring) scheduleDate else null
    set(value) { scheduleDate = value }

val Task.safeRepeatCount: Int
    get() = if (isRecurring) repeatCount else 0

var Task.safeRepeatType: String?
    get() = if (isRecurring) repeatType else null
    set(value) { repeatType = value }

var Task.safeRepetitionInterval: Int
    get() = if (isRecurring) repetitionInterval else 0
    set(value) { repetitionInterval = value }

var Task.safeRepeatDays: String?
    get() = if (isRecurring) repeatDays else null
    set(value) { repeatDays = value }

var Task.safeMonths: String?
    get() = if (isRecurring) months else null
    set(value) { months = value }

var Task.safeEndDate: Date?
    get() = if (isRecurring) endDate else null
    set(value) { endDate = value }

/** Whether the occurrence has a time: its own, or one of its task's times. */
fun TaskOccurrence.occurrenceTimeIsNotNull(): Boolean = time != null || !task?.times.isNullOrEmpty()

/** An occurrence without a time that belongs to no part of the day lasts all day. */
fun TaskOccurrence.isAllDayActivity(): Boolean = !occurrenceTimeIsNotNull() && task?.dayParts.isNullOrEmpty()
