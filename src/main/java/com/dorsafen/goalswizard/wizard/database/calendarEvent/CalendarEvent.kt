package com.dorsafen.goalswizard.wizard.database.calendarEvent

import com.dorsafen.goalswizard.wizard.database.models.DataModel
import java.util.Date

/**
 * A task's fields next to the fields of its Google Calendar event, as they were at the last sync,
 * so that a change on either side can be told apart.
 */
data class CalendarEvent(
    var taskName: String? = null,
    var taskDate: Date? = null,
    var taskNotes: String? = null,
    var taskTime: String? = null,
    var taskDuration: Int = 0,
    var taskIsRecurring: Boolean = false,
    var taskScheduleDate: Date? = null,
    var taskRepeatCount: Int = 0,
    var taskRepeatType: String? = null,
    var taskRepetitionInterval: Int = 0,
    var taskRepeatDays: String? = null,
    var taskMonths: String? = null,
    var taskEndDate: Date? = null,
    var googleName: String? = null,
    var googleDate: Date? = null,
    var googleNotes: String? = null,
    var googleTime: String? = null,
    var googleDuration: Int = 0,
    var googleIsRecurring: Boolean = false,
    var googleScheduleDate: Date? = null,
    var googleRepeatCount: Int = 0,
    var googleRepeatType: String? = null,
    var googleRepetitionInterval: Int = 0,
    var googleRepeatDays: String? = null,
    var googleMonths: String? = null,
    var googleEndDate: Date? = null,
    var googleCalendarEventId: String? = null,
    var googleCalendarId: String? = null
) : DataModel()
