package com.dorsafen.goalswizard.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

enum class NotificationActions { COMPLETE, SKIP, DELETE }

enum class NotificationItemType { TASK, TASK_OCCURRENCE }

/**
 * Receives a notification's complete/skip/delete action (the action is a NotificationActions name,
 * with extras id, object_id and item_type) and applies it through handleNotificationAction.
 */
class NotificationActionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val pendingResult = goAsync()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                handleNotificationAction(intent, this@NotificationActionBroadcastReceiver, context)
            } finally {
                pendingResult?.finish()
            }
        }
    }

    fun notificationCancel(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }
}
