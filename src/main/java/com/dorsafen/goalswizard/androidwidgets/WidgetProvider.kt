/*
 * Drives a home-screen list widget of today's tasks and task occurrences. An
 * ACTION_APPWIDGET_UPDATE broadcast, such as the one sendRefreshBroadcast sends, reaches onReceive
 * and starts buildData. buildData loads all tasks and occurrences in a coroutine, keeps today's
 * items, groups and sorts them, and publishes them in dataList for WidgetFactory to read. A
 * checkbox click comes back through the template pending intent, toggles the matching item, saves
 * it and notifies the list. A plain refresh notifies the list and also rebuilds each widget's
 * RemoteViews through updateAppWidget. Container clicks open SplashActivity.
 */
package com.dorsafen.goalswizard.androidwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity

import kotlin.jvm.JvmStatic
import android.app.PendingIntent
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toTime
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * This list is shared with WidgetFactory. buildData replaces it wholesale from a
         * coroutine, and WidgetFactory.onDestroy clears it.
         */
        var dataList: MutableList<Any?> = ArrayList()
        /**
         * These action strings are repeated as literals in updateAppWidget, so the two must be
         * kept identical.
         */
        const val WIDGET_PROVIDER_CONTAINER_ACTION = "widget_provider_container"
        const val WIDGET_ITEM_ACTION = "widget_item"
        const val WIDGET_ITEM_EXTRA_KEY = "widget_item_key"
        const val SELECTED_WIDGET_ITEM_EXTRA = "selected_widget_item"
        const val WIDGET_ITEM_CONTAINER_EXTRA = 1
        const val WIDGET_ITEM_CHECKBOX_EXTRA = 2

        @JvmStatic
        fun sendRefreshBroadcast(context: Context) {
            // No widget ids are attached, so this broadcast reaches the ACTION_APPWIDGET_UPDATE
            // branch of onReceive and not onUpdate.
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            intent.component = ComponentName(context, WidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // super.onReceive hands framework updates that carry widget ids to onUpdate. The when
        // below still runs afterwards for every intent.
        super.onReceive(context, intent)
        when (intent.action) {
            WIDGET_PROVIDER_CONTAINER_ACTION -> openApplication(context)
            WIDGET_ITEM_ACTION -> {
                // The default of 0 matches neither branch, so an item intent without this extra is
                // ignored.
                val itemExtra = intent.getIntExtra(WIDGET_ITEM_EXTRA_KEY, 0)
                when (itemExtra) {
                    WIDGET_ITEM_CONTAINER_EXTRA -> openApplication(context)
                    WIDGET_ITEM_CHECKBOX_EXTRA -> {
                        // The id defaults to 0 when the extra is missing. buildData then toggles
                        // only items whose objectId is 0.
                        val checkItemId = intent.getLongExtra(SELECTED_WIDGET_ITEM_EXTRA, 0)
                        buildData(context!!, checkItemId, true)
                    }
                }
            }
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> buildData(context!!, 0L, false)
        }
    }

    override fun onEnabled(context: Context) {

    }

    override fun onDisabled(context: Context) {

    }

    private fun openApplication(context: Context?) {
        val intent = Intent(Intent(context, SplashActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }
}

internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    val views = RemoteViews(context.packageName, R.layout.widget_provider)
    views.setTextViewText(R.id.widget_title_text, getString(context))
    views.setImageViewResource(R.id.widget_title_icon, getRes(context));
    // The literal action must equal WIDGET_PROVIDER_CONTAINER_ACTION for onReceive to open the
    // app.
    views.setOnClickPendingIntent(R.id.widget_provider_container, getPendingSelfIntent(context, "widget_provider_container"))

    val widgetItemTaskIdIntent = Intent(context, WidgetProvider::class.java)
    widgetItemTaskIdIntent.action = "widget_item"
    // The template intent gets a data URI built from its own URI form before it is wrapped in a
    // PendingIntent.
    widgetItemTaskIdIntent.data = Uri.parse(widgetItemTaskIdIntent.toUri(Intent.URI_INTENT_SCHEME))
    // Each list row's fill-in intent adds its extras to this template when the row is clicked.
    // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent.
    val widgetItemPendingIntent = PendingIntent.getBroadcast(context, 0, widgetItemTaskIdIntent, PendingIntent.FLAG_UPDATE_CURRENT)

    views.setPendingIntentTemplate(R.id.widget_list_view, widgetItemPendingIntent)
    views.setInt(R.id.widget_provider_container, "setBackgroundResource", ApplicationUtil.getWidgetColor(R.drawable.widget_shape_light, R.drawable.widget_shape_night));
    views.setTextColor(R.id.widget_title_text, ApplicationUtil.getWidgetColor(Color.parseColor("#23282C"), Color.parseColor("#C3C4C6")));

    val intent = Intent(context, WidgetService::class.java)
    // The list rows come from WidgetService, which supplies the row views.
    views.setRemoteAdapter(R.id.widget_list_view, intent)

    appWidgetManager.updateAppWidget(appWidgetId, views)
}

fun getPendingSelfIntent(context: Context, action: String): PendingIntent {
    val intent = Intent(context, WidgetProvider::class.java)
    intent.action = action
    return PendingIntent.getBroadcast(context, 0, intent, 0)
}

/**
 * The title is picked by application package name. Any package other than the three listed gives
 * an empty string.
 */
fun getString(context: Context) : String {
    var string = ""
    val appPackage = context.applicationContext?.packageName
    when (appPackage) {
        "com.zilapps.productivitywizard" -> {
            string = context.getString(R.string.productivity_app_name)
        }
        "com.dorsafen.goalswizard" -> {
            string = context.getString(R.string.goals_app_name)
        }
        "com.dorsafen.successwizard" -> {
            string = context.getString(R.string.success_app_name)
        }
        else -> {
            string = ""
        }
    }
    return string
}

/**
 * Like getString, this keys on the package name. An unknown package gives 0.
 */
fun getRes(context: Context) : Int {
    var resId = 0
    val appPackage = context.applicationContext?.packageName
    when (appPackage) {
        "com.zilapps.productivitywizard" -> {
            resId = R.drawable.productivity_asset_1
        }
        "com.dorsafen.goalswizard" -> {
            resId = R.drawable.goals_asset_1
        }
        "com.dorsafen.successwizard" -> {
            resId = R.drawable.success_asset_1
        }
        else -> {
            resId = 0
        }
    }
    return resId
}

fun buildData(context: Context, objectId: Long, clickCheckBox: Boolean) =
    GlobalScope.launch {
        val taskList = Task.get().await() as MutableList<Task>
        val taskOccurrenceList = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        val currentDate = removeTime(Date()) ?: Date()
        val formatDay = "yyyy/MM/dd"
        // Dates are compared as yyyy/MM/dd strings in Locale.US. Two times on the same calendar
        // day format identically, so only the day counts.
        val currentDateString = SimpleDateFormat(formatDay, Locale.US).format(currentDate)

        val taskListByRecurring: MutableList<Task> = ArrayList()
        val taskListByDate: MutableList<Task> = ArrayList()

        val taskListByType = ArrayList<Any?>()
        var editItem: DataModel? = null

        for (task in taskList) {
            task.occurrences.clear() // Clear occurrences cache

            // Recurring tasks are kept whatever their date; a null isRecurring counts as false.
            // Non-recurring tasks are kept only when dated today.
            if (task.isRecurring == true) {
                taskListByRecurring.add(task)
            } else if (task.date != null && SimpleDateFormat(formatDay, Locale.US).format(task.date ?: Date()) == currentDateString) {
                taskListByDate.add(task)
            }
        }

        var taskOccurrenceListById =
            occurrencesWithRecurringActivities(taskListByRecurring, taskOccurrenceList, currentDate)
        // Occurrences with status Skipped, Missed or Rescheduled are left out of the widget.
        taskOccurrenceListById = taskOccurrenceListById.filter {
            it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled" } as MutableList<TaskOccurrence>

        val routines = ArrayList<Any>()
        val habits = ArrayList<Any>()
        val activity = ArrayList<Any>()
        val complete = ArrayList<Any>()

        // The toggle happens before grouping, so the clicked item already lands in its new group
        // in this same pass.
        if (clickCheckBox) {
            val taskById = taskListByDate.firstOrNull { (it.objectId == objectId) }
            if (taskById != null) {
                editItem = taskById
                // A task switches between "Completed" and "Not Started". Completing it also stamps
                // completedDate with today at midnight.
                if (editItem.status == "Completed") {
                    editItem.status = "Not Started"
                } else {
                    editItem.status = "Completed"
                    editItem.completedDate = removeTime(Date())
                }
            }

            // The occurrence lookup runs second. When a task and an occurrence share the id, both
            // are toggled in memory and editItem ends up as the occurrence.
            val taskOccurrenceById = taskOccurrenceListById.firstOrNull { (it.objectId == objectId) }
            if (taskOccurrenceById != null) {
                editItem = taskOccurrenceById
                if (taskOccurrenceById.isCompleted) {
                    editItem.isCompleted = false
                } else {
                    editItem.isCompleted = true
                }
            }
        }

        // Completed items go to complete whatever their type. Tasks whose activityType is not
        // Routine, Habit or Activity are dropped.
        for (task in taskListByDate) {
            if (task.isCompleted) {
                complete.add(task)
            } else if (task.activityType == ActivityType.Routine) {
                routines.add(task)
            } else if (task.activityType == ActivityType.Habit) {
                habits.add(task)
            } else if (task.activityType == ActivityType.Activity) {
                activity.add(task)
            }
        }

        for (occurrence in taskOccurrenceListById) {
            // Occurrences without a task are dropped.
            if (occurrence.task != null) {
                if (occurrence.isCompleted) {
                    complete.add(occurrence)
                } else if (occurrence.task?.activityType == ActivityType.Routine) {
                    routines.add(occurrence)
                } else if (occurrence.task?.activityType == ActivityType.Habit) {
                    habits.add(occurrence)
                } else if (occurrence.task?.activityType == ActivityType.Activity) {
                    activity.add(occurrence)
                }
            }
        }

        sortedByTime(routines)
        sortedByTime(habits)
        sortedByTime(activity)
        sortedByTime(complete)

        // The final order is routines, habits, activities, then completed items, each sorted by
        // time.
        taskListByType.addAll(routines)
        taskListByType.addAll(habits)
        taskListByType.addAll(activity)
        taskListByType.addAll(complete)

        WidgetProvider.dataList = taskListByType

        if (WidgetProvider.dataList.isEmpty()) {
            // A single null marks the empty state for WidgetFactory.getViewAt.
            WidgetProvider.dataList.add(null)
        }

        // If a click's id matched nothing, editItem stays null and no widget refresh is requested.
        if (clickCheckBox) {
            if (editItem != null) {
                completeTask(context, editItem)
            }
        } else {
            updateWidget(context, true)
        }
    }

private fun sortedByTime(list: MutableList<Any>) {
    if (list.size > 1) {
        // The sort is stable, so items with equal times keep their insertion order, with tasks
        // ahead of occurrences. A missing time is null, and compareValues puts null before any
        // time. Items that are neither Task nor TaskOccurrence sort as 0.
        list.sortWith(Comparator{ o1, o2 ->
            val aDate = (if (o1 is Task) o1.time?.toTime()?.time else {
                if (o1 is TaskOccurrence) o1.task?.time?.toTime()?.time else 0L
            })
            val bDate = (if (o2 is Task) o2.time?.toTime()?.time else {
                if (o2 is TaskOccurrence) o2.task?.time?.toTime()?.time else 0L
            })
            compareValues(aDate, bDate)
        })
    }
}

private fun completeTask(context: Context, value: Any) {
    if (value is Task) {
        value.save()
    } else if (value is TaskOccurrence) {
        value.save()
    }
    // The widget layout is not rebuilt here, only the list data is notified.
    updateWidget(context, false)
}

private fun updateWidget(context: Context, updateProvider: Boolean) {
    val appWidgetManager = AppWidgetManager.getInstance(context)
    val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetProvider::class.java))
    // This makes the collection widgets reload rows through the factory. The layout itself is
    // rebuilt only when updateProvider is true.
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view)
    if (updateProvider) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
