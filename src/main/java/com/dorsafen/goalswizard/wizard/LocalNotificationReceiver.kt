/*
 * Shows a reminder notification when a broadcast arrives. The intent's id, title and content
 * become a notification whose tap opens the splash screen with that id as notifyId. On Android O
 * and later it is posted on the reminder channel, which is created on each receive. Posting again
 * with an id that is already shown replaces that notification.
 */
package com.dorsafen.goalswizard.wizard

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity

class LocalNotificationReceiver : BroadcastReceiver() {
    /**
     * Extra keys the sender must use; a missing id reads as 0, so all such reminders share one
     * notification and one PendingIntent slot.
     */
    companion object {
        const val EXTRA_ID      = "id"
        const val EXTRA_TITLE   = "title"
        const val EXTRA_CONTENT = "content"

        /** The reminders' channel, on which push messages are posted too. */
        const val REMINDER_CHANNEL_ID = "success_wizard_reminder"

        /**
         * High importance lets these notifications appear as heads-up on Android O and later;
         * "Reminder" is the name shown in system settings.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun reminderChannel() = NotificationChannel(REMINDER_CHANNEL_ID, "Reminder", NotificationManager.IMPORTANCE_HIGH)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val mainIntent = Intent(context, SplashActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.putExtra("notifyId", id)

        // Each reminder uses its id as the request code, so FLAG_UPDATE_CURRENT only rewrites
        // the PendingIntent of a reminder with the same id; a tap delivers that reminder's notifyId.
        val pendingIntent = PendingIntent.getActivity(
            context, id, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )

        val title: String? = intent.getStringExtra(EXTRA_TITLE)
        val content: String? = intent.getStringExtra(EXTRA_CONTENT)

        // Builders before Android O ignore the channel id; from O on it is replaced by the
        // reminder channel id below.
        val channelId = ""
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notify_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_MAX)
            .setSound(notificationSound)
            .setColor(ContextCompat.getColor(context, R.color.blue))
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(pendingIntent)

        // The large bitmap icon is set only below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, R.drawable.ic_notify_large_launcher
                )
            )
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = reminderChannel()

            builder.setChannelId(notificationChannel.id)
            // Creating a channel that already exists with the same values does nothing, so calling
            // this on every reminder does not duplicate it.
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The broadcast's id is the notification id, so it matches both the PendingIntent request
        // code and the notifyId a tap delivers.
        notificationManager.notify(id, builder.build())
    }
}
