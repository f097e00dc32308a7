/*
 * Sets an alarm for a list item from its reminderDate and non-empty reminderTime, and skips times
 * already past. It follows the same lookup-or-create Reminder flow as the one-time task version.
 * The key here is "listItem" plus the objectId, there is no interval offset, and the item name is
 * passed straight through as the message.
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

suspend fun SWListItem.addReminderListItemBody() {
    this.reminderDate?.let {
        if (this.reminderTime != null && this.reminderTime!!.isNotEmpty()) {
            val today = java.util.Date()
            val itemCalendar = Calendar.getInstance()
            itemCalendar.time = it

            val hour = this.reminderTime?.toTime()?.h
            val minute = this.reminderTime?.toTime()?.m

            itemCalendar.set(Calendar.HOUR, hour?:  0)
            itemCalendar.set(Calendar.MINUTE, minute?: 0)

            // Only future times go on to the reminder store, so a past time creates no Reminder.
            if (itemCalendar.time.before(today))
                return

            val reminders = Reminder.get().await()
            var reminder = reminders.firstOrNull {
                // The prefix keeps these keys apart from task reminders, which use the bare
                // objectId.
                it.strId == "listItem${this.objectId}"
            }

            if (reminder == null) {
                // maxByOrNull picks the highest stored alarmId: ids 2 and 5 give 6, and none gives
                // 1.
                reminder = Reminder(strId = "listItem${this.objectId}", alarmId = (reminders.maxByOrNull{ it.alarmId }?.alarmId ?: 0) + 1)
                reminder.save().await()
            }

            val reminderDateString = it.toStringFormat("MM/dd/yyyy") + " " + this.reminderTime
            // The date is reduced to MM/dd/yyyy and rejoined with reminderTime, so only the stored
            // time string sets the clock time.
            val reminderDate = reminderDateString.toDate("MM/dd/yyyy h:mm a")

            val reminderCalendar = Calendar.getInstance()
            reminderCalendar.time = reminderDate

            DAL.instance.getReminderManager().addAlarm(
                reminder.alarmId,
                Wizard.instance.applicationName,
                this.name,
                reminderCalendar.time
            )
        }
    }
}
