/*
 * Drives the app's reminder and notification paths for a signed-in account. Saving a task with a
 * reminder schedules an alarm, and firing that alarm's saved broadcast posts a notification that
 * opens SplashActivity. Two reminders each keep their own id, notification action broadcasts
 * complete, skip and delete items, and WizardMessagingService stores a new push token and shows a
 * received message. Each test signs in first, saves records with runBlocking, then polls with
 * waitFor because the app finishes its work asynchronously. Alarms and notifications are read from
 * Robolectric's shadows of AlarmManager and NotificationManager.
 */
package com.dorsafen.goalswizard.today

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.WizardMessagingService
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.google.firebase.messaging.RemoteMessage
import android.os.Bundle
import org.robolectric.Robolectric
import com.dorsafen.goalswizard.notification.NotificationActionBroadcastReceiver
import com.dorsafen.goalswizard.notification.NotificationActions
import com.dorsafen.goalswizard.notification.NotificationItemType
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aTasksReminderSchedulesAnAlarmThatPostsItsNotification() {
        AccountRun.signedIn("reminder.user@example.com")
        // Tomorrow keeps the 9:30 reminder ahead of the current time, whatever hour the test runs.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time
        val task = Task(name = "Dentist appointment", date = removeTime(tomorrow), time = "9:30 AM", status = "Not Started",
            reminderEnabled = true, reminderInterval = 10)
        runBlocking { task.save().await() }

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The app's other reminders (use the app, routines) may be scheduled too: this is the task's.
        fun ofTask() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.getStringExtra("content") == task.name }
        waitFor("the alarm") { ofTask().isNotEmpty() }
        // single() also fails if the task was given more than one alarm.
        val alarm = ofTask().single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // 9:30 AM less reminderInterval 10 gives 9:20, so the interval is counted in minutes
        // before the task's time.
        assertEquals(listOf(9, 20), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        // The alarm fires: its broadcast reaches LocalNotificationReceiver.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        // The task's broadcast must post exactly one notification.
        val shown = notifications.allNotifications.single()
        assertEquals("Dentist appointment", shown.extras.getString("android.text"))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
    }

    @Test
    fun eachRemindersNotificationOpensTheAppWithItsOwnReminder() {
        AccountRun.signedIn("reminders.user@example.com")
        val tomorrow = removeTime(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)
        // The two tasks share date, time and interval and differ only by name, which each alarm's
        // intent carries in "content".
        val tasks = listOf("Dentist appointment", "Car service").map {
            Task(name = it, date = tomorrow, time = "9:30 AM", status = "Not Started", reminderEnabled = true, reminderInterval = 10)
        }
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        fun alarmOf(task: Task) = alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.getStringExtra("content") == task.name }
        // One after the other, as a user adds them: each reminder is given its alarm before the next.
        tasks.forEach { task ->
            runBlocking { task.save().await() }
            waitFor("the alarm of ${task.name}") { alarmOf(task) != null }
        }
        // The intents are taken from both alarms before either fires.
        val fired = tasks.map { shadowOf(alarmOf(it)!!.operation).savedIntent }
        fired.forEach { app.sendBroadcast(it) }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A count of 2 shows the second notification was added rather than replacing the first.
        waitFor("both notifications") { notifications.allNotifications.size == 2 }
        // A tap on either one, the older one too, hands the app the id of its own reminder.
        val tapped = tasks.map { task ->
            val shown = notifications.allNotifications.single { it.extras.getString("android.text") == task.name }
            shadowOf(shown.contentIntent).savedIntent.getIntExtra("notifyId", -1)
        }
        // Compares, in task order, each alarm's "id" with the "notifyId" its notification's tap
        // carries. The defaults differ (0 against -1), so an extra missing on both sides still
        // fails.
        assertEquals(fired.map { it.getIntExtra("id", 0) }, tapped)
    }

    /**
     * Sends the broadcast a notification action would send: the action's name as the intent
     * action, the item's objectId and its type's name. The "id" extra is always 5 here.
     */
    private fun action(action: NotificationActions, task: Task, type: NotificationItemType) =
        app.sendBroadcast(Intent(app, NotificationActionBroadcastReceiver::class.java).setAction(action.name)
            .putExtra("id", 5).putExtra("object_id", task.objectId).putExtra("item_type", type.name))

    @Test
    fun notificationActionsCompleteSkipAndDeleteTheItem() {
        AccountRun.signedIn("actions.user@example.com")
        val todo = Task(name = "Send the report", date = Date(), status = "Not Started")
        val spare = Task(name = "Old errand", date = Date(), status = "Not Started")
        // Weekly on all seven days and scheduled three days back, so the habit has an occurrence
        // today.
        val habit = Task(name = "Stretch", isRecurring = true, repeatType = "Weekly", repeatDays = "1,2,3,4,5,6,7",
            scheduleDate = Calendar.getInstance().apply { add(Calendar.DATE, -3) }.time, status = "Not Started")
        runBlocking { listOf(todo, spare, habit).forEach { it.save().await() } }

        action(NotificationActions.COMPLETE, todo, NotificationItemType.TASK)
        waitFor("the to-do completed") { runBlocking { Task.findById(todo.objectId).await()!!.status } == "Completed" }
        // The TASK_OCCURRENCE type makes the receiver act on the habit's occurrence rather than
        // the task record.
        action(NotificationActions.COMPLETE, habit, NotificationItemType.TASK_OCCURRENCE)
        waitFor("today's occurrence completed") {
            runBlocking { TaskOccurrence.get().await() }.any { it.taskId == habit.objectId && it.isCompleted }
        }
        // Skipping it afterwards turns that same occurrence to Skipped.
        action(NotificationActions.SKIP, habit, NotificationItemType.TASK_OCCURRENCE)
        waitFor("today's occurrence skipped") {
            // Equality with a one-element list shows the habit still has a single occurrence and
            // that SKIP changed the completed one rather than adding another.
            runBlocking { TaskOccurrence.get().await() }.filter { it.taskId == habit.objectId }.map { it.status } == listOf("Skipped")
        }
        action(NotificationActions.DELETE, spare, NotificationItemType.TASK)
        waitFor("the task deleted") { runBlocking { Task.findById(spare.objectId).await() } == null }
        assertNull(runBlocking { Task.findById(spare.objectId).await() })
    }

    @Test
    fun aPushMessageIsShownAndANewTokenRegistersTheDevice() {
        AccountRun.signedIn("push.user@example.com")
        // create() runs the service's onCreate; its callbacks are then called directly.
        val service = Robolectric.buildService(WizardMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-42")
        waitFor("the device registered") { DAL.getInstance().accountManager.isRegisteredDevice() }
        // The new token is stored on the current account as its push session token.
        assertEquals("fcm-token-42", Account.currentAccount()!!.pushSessionToken)

        // With gcm.n.e set to "1", RemoteMessage treats the bundle as a notification message and
        // reads its title and body from gcm.n.title and gcm.n.body.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Weekly review"); putString("gcm.n.body", "Plan your week")
        }))
        // There is no waitFor here: the notification must already be posted when onMessageReceived
        // returns.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(listOf("Weekly review", "Plan your week"),
            listOf(shown.extras.getString("android.title"), shown.extras.getString("android.text")))
        // From Android 8 the system posts a notification only on a channel that exists.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(shown.channelId))
    }
}
