/*
 * Schedules, cancels and checks exact wake-up alarms that broadcast to LocalNotificationReceiver,
 * on top of the reminder storage inherited from ObjectController. The id is the PendingIntent
 * request code, so addAlarm, removeAlarm and hasAlarm refer to the same alarm only when given the
 * same id.
 */
package com.dorsafen.goalswizard.wizard

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.ReminderDao
import java.util.Date

class ReminderManager(private val context: Context, reminderDao: ReminderDao) :
    ObjectController<Reminder>(reminderDao) {

    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    fun addAlarm(id: Int, title: String, content: String, date: Date) {
        val intent = Intent(context, LocalNotificationReceiver::class.java)
        intent.putExtra("id", id)
        intent.putExtra("title", title)
        intent.putExtra("content", content)
        // With FLAG_UPDATE_CURRENT, adding again with the same id reuses the existing pending
        // intent with the new extras, so the alarm is rescheduled rather than duplicated.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
        } else {
            // From API 23, this variant still fires while the device is idle in Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
        }
    }

    fun removeAlarm(id: Int) {
        val intent = Intent(context, LocalNotificationReceiver::class.java)
        // Extras play no part in PendingIntent matching, so this bare intent matches the one built
        // in addAlarm for the same id.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun hasAlarm(id: Int) : Boolean {
        val intent = Intent(context, LocalNotificationReceiver::class.java)
        // FLAG_NO_CREATE returns null instead of creating, so this only probes for an existing
        // alarm.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE) != null
    }
}
