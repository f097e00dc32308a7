/*
 * Schedules an alarm for a one-time task with a date and a non-empty time string, and returns
 * early if that date and time has already passed. It reuses the stored Reminder whose strId equals
 * the task's objectId, or saves a new one whose alarmId is one above the highest stored. The alarm
 * time is rebuilt from the formatted date and the time string, moved earlier by reminderInterval
 * minutes, and sent with the task name; nothing is sent when the name is null.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Calendar

suspend fun Task.addReminderFromOnTimeTaskBody() {
    this.date?.let {
        if (this.time != null && this.time!!.isNotEmpty()) {
            val today = java.util.Date()
            val itemCalendar = Calendar.getInstance()
            itemCalendar.time = it

            val hour = this.time?.toTime()?.h
            val minute = this.time?.toTime()?.m

            // Any part of the time that yields no value falls back to 0.
            itemCalendar.set(Calendar.HOUR, hour?:  0)
            itemCalendar.set(Calendar.MINUTE, minute?: 0)

            // This past-time check uses the task time before reminderInterval is subtracted.
            if (itemCalendar.time.before(today))
                return

            val reminders = Reminder.get().await()
            var reminder = reminders.firstOrNull {
                it.strId == this.objectId.toString()
            }

            if (reminder == null) {
                // Example: stored alarmIds 3 and 7 give 8, and an empty store gives 1.
                reminder = Reminder(strId = this.objectId.toString(), alarmId = (reminders.sortedByDescending{ it.alarmId }.firstOrNull()?.alarmId?:0) + 1)
                reminder.save().await()
            }

            val reminderDateString = it.toStringFormat("MM/dd/yyyy") + " " + this.time
            // The pattern is h:mm a, so a time of 9:30 PM is read as 12-hour clock time with an
            // AM/PM marker.
            val reminderDate = reminderDateString.toDate("MM/dd/yyyy h:mm a")

            val reminderCalendar = Calendar.getInstance()
            reminderCalendar.time = reminderDate

            if (this.reminderInterval > 0)
                // Example: an interval of 15 moves a 9:30 PM alarm to 9:15 PM, and zero or
                // negative intervals leave it unchanged.
                reminderCalendar.add(Calendar.MINUTE, this.reminderInterval * -1)

            this.name?.let { messageDescription ->
                DAL.instance.getReminderManager().addAlarm(
                    reminder.alarmId,
                    Wizard.instance.applicationName,
                    messageDescription,
                    reminderCalendar.time
                )
            }
        }
    }
}
