/*
 * Handles Firebase Cloud Messaging for the signed-in account. An incoming message becomes a
 * notification on the reminder channel, built from the message's notification title and body. A
 * refreshed token is stored on the current account, after which the device is registered again.
 * Both paths do nothing when no account is signed in.
 */
package com.dorsafen.goalswizard

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorsafen.goalswizard.wizard.LocalNotificationReceiver
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.registerDevice

class WizardMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Only show notifications while an account is signed in
        if (Account.currentAccount() == null) {
            return
        }

        // Title and body are null when the message carries only a data payload.
        val builder = NotificationCompat.Builder(
            this,
            LocalNotificationReceiver.REMINDER_CHANNEL_ID
        )
            .setSmallIcon(R.drawable.ic_notify_launcher)
            .setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setColor(ContextCompat.getColor(applicationContext, R.color.blue))

        // The large launcher icon is set only below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_notify_large_launcher))
        }

        // From Android O a notification is posted only on a created channel: the reminders' one, as
        // LocalNotificationReceiver creates it (creating an existing channel is a no-op).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(LocalNotificationReceiver.reminderChannel())
        }

        // A fixed ID of 0 means each new push replaces the one shown before it.
        NotificationManagerCompat.from(this).notify(0, builder.build())
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        val account = Account.currentAccount()
        account?.let {
            // The new token is saved on the account before registerDevice(true) is called on it.
            it.pushSessionToken = refreshedToken
            it.save()
            account.registerDevice(true)
        }
    }

    companion object {
        const val TAG = "WizardMessagingService"
    }
}
