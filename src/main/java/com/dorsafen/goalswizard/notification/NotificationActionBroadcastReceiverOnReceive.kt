/*
 * Carries out an action chosen from a notification, using the id, object_id and item_type extras
 * of the intent. Depending on the action and item type, it completes a task, completes or skips
 * today's occurrence of a recurring task, or deletes a task, awaiting each database call in turn.
 * Most paths end by cancelling the notification through the receiver. Some paths return first and
 * leave the notification shown: a missing object id, or a recurring task that cannot be found.
 */
package com.dorsafen.goalswizard.notification

import android.content.Context
import android.content.Intent
import com.dorsafen.goalswizard.wizard.createOccurrenceForRecurringActivity
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Date

suspend fun NotificationActionBroadcastReceiver.handleNotificationAction(
    intent: Intent, receiver: NotificationActionBroadcastReceiver,
    context: Context
){
    // Missing extras fall back to 0, 0L or an empty string; an empty item type matches no enum
    // name and reaches the else branches.
    val notificationId = intent.getIntExtra("id", 0)
    val objectId = intent.getLongExtra("object_id", 0L)
    val itemType = intent.getStringExtra("item_type") ?: ""

    // This returns before any cancel call, so the notification is left in place.
    if (objectId == 0L) return

    when (intent.action) {
        NotificationActions.COMPLETE.name -> {
            when (itemType) {
                NotificationItemType.TASK.name -> {
                    // A task that is not found is skipped, but the notification is still
                    // cancelled.
                    val task = Task.findById(objectId).await()
                    task?.let {
                        // A task that is already completed stays completed, and completedDate
                        // keeps its earlier value.
                        if (task.status != "Completed") {
                            task.status =  "Completed"
                            task.completedDate = removeTime(Date())
                        }
                        it.save()?.await()
                    }
                    receiver.notificationCancel(context, notificationId)
                }
                NotificationItemType.TASK_OCCURRENCE.name -> {
                    // Unlike the TASK branch, a missing task returns here without cancelling the
                    // notification.
                    val task = Task.findById(objectId).await() ?: return
                    // This loads every occurrence and picks the one for this task whose date
                    // equals removeTime(Date()); if none matches, one is created for today below.
                    var occurrence = TaskOccurrence.get().await().find {
                        it.taskId == objectId && it.date == removeTime(Date())
                    }
                    // A found occurrence gets the loaded task attached; a created one gets the
                    // task passed to createOccurrenceForRecurringActivity instead.
                    occurrence?.let { it.task = task }
                    if (occurrence == null) {
                        // If removeTime returns null, the current Date is used with its time of
                        // day.
                        occurrence = createOccurrenceForRecurringActivity(task, removeTime(Date()) ?: Date())
                    }
                    occurrence.let {
                        // This sets the value rather than flipping it, so repeating the action
                        // keeps it completed.
                        it.isCompleted = true
                        it.save().await()
                    }
                    receiver.notificationCancel(context, notificationId)
                }
                else -> receiver.notificationCancel(context, notificationId)
            }
        }
        NotificationActions.SKIP.name -> {
            when (itemType) {
                NotificationItemType.TASK_OCCURRENCE.name -> {
                    val task = Task.findById(objectId).await() ?: return
                    // This uses the same lookup and fallback creation as the complete branch; here
                    // only the status changes, to "Skipped".
                    var occurrence = TaskOccurrence.get().await().find {
                        it.taskId == objectId && it.date == removeTime(Date())
                    }
                    if (occurrence == null) {
                        occurrence = createOccurrenceForRecurringActivity(task, removeTime(Date()) ?: Date())
                    }
                    occurrence.let {
                        it.status = "Skipped"
                        it.save().await()
                    }
                    receiver.notificationCancel(context, notificationId)
                }
                else -> receiver.notificationCancel(context, notificationId)
            }
        }
        NotificationActions.DELETE.name -> {
            when (itemType) {
                // Only plain tasks can be deleted; any other item type just cancels the
                // notification.
                NotificationItemType.TASK.name -> {
                    val task = Task.findById(objectId).await()
                    task?.delete()?.await()
                    receiver.notificationCancel(context, notificationId)
                }
                else -> receiver.notificationCancel(context, notificationId)
            }
        }
        else -> {
            // Any other action, including a null action, only cancels the notification.
            receiver.notificationCancel(context, notificationId)
        }
    }
}
