/*
 * Schedules at most one advance alarm for a goal that has an achieve date and is not "Completed",
 * but only if it is major, has a positive typeId, or is a subgoal. It steps back from the due
 * date, shifted by 10 hours, one and two intervals of 7 days (5 for subgoals), and keeps the
 * earliest of those points still in the future. It then saves a Reminder keyed "goal" plus the
 * objectId and hands the reminder manager that alarm with a days-left message.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.Wizard
import java.util.Calendar
import java.util.Date

suspend fun Goal.addReminderForGoalBody() {
    this.achieveDate?.let {
        if (this.status == "Completed")
            return

        var isNeedToAddReminder = false
        if (this.isMajor)
            isNeedToAddReminder = true
        else if (this.typeId > 0)
            isNeedToAddReminder = true
        // This check sits outside the if/else chain, so any goal with a parent qualifies whatever
        // its major flag or type.
        if (this.parentObjectId > 0)
            isNeedToAddReminder = true

        if (isNeedToAddReminder) {

            val today = java.util.Date()
            val itemCalendar = Calendar.getInstance()
            itemCalendar.time = it
            // The 10-hour shift is applied before stepping back, so both candidate dates carry it.
            itemCalendar.add(Calendar.HOUR, 10)

            var daysForReminder = 7
            if (this.parentObjectId > 0) //subgoal
                daysForReminder = 5

            var finalReminderDate : Date? = null
            // Example with a due date of the 20th and no parent: the first candidate is the 13th
            // and the second is the 6th, each plus 10 hours.
            itemCalendar.add(Calendar.DAY_OF_MONTH, -daysForReminder)
            val firstReminderDate = itemCalendar.time

            itemCalendar.add(Calendar.DAY_OF_MONTH, -daysForReminder)
            val secondReminderDate = itemCalendar.time

            if (secondReminderDate != null && secondReminderDate.after(today)) {
                finalReminderDate = secondReminderDate
                // The message counts days from the chosen date, so the two-step case reports 14,
                // or 10 for a subgoal.
                daysForReminder *= 2
            }
            else if (firstReminderDate != null && firstReminderDate.after(today))
                finalReminderDate = firstReminderDate
            else {
                // If neither candidate is in the future, no Reminder is saved and no alarm is set.
                finalReminderDate = null
            }

            finalReminderDate?.let {finalReminderDate ->

                val reminder = Reminder(strId = "goal" + this.objectId, alarmId = this.objectId.toInt())
                reminder.save().await()

                var messageDescription = "Your Goal “" + this.name + "” will be due in " + daysForReminder + " days"

                if (this.parentObjectId > 0) //subgoal
                    messageDescription = "Your Milestone “" + this.name + "” will be due in " + daysForReminder + " days"

                DAL.instance.getReminderManager().addAlarm(
                    reminder.alarmId,
                    Wizard.instance.applicationName,
                    messageDescription,
                    finalReminderDate
                )
            }
        }
    }
}
