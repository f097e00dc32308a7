/*
 * Supplies the rows of the home-screen widget's list from WidgetProvider.dataList, a shared list
 * that buildData fills. Each entry is a Task, a TaskOccurrence or a null placeholder. A null shown
 * as the only entry becomes an empty-state row, and any other null returns null. Each row gets a
 * fill-in intent whose extras are merged into the template pending intent set in updateAppWidget,
 * and WidgetProvider.onReceive reads those extras back. Background and text colours come from
 * ApplicationUtil.getWidgetColor, which is given a light value and a night value.
 */
package com.dorsafen.goalswizard.androidwidgets

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Binder
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class WidgetFactory(private val context: Context?) : RemoteViewsService.RemoteViewsFactory {

    override fun onCreate() {

    }

    /**
     * No reload happens here. Rows are read straight from WidgetProvider.dataList as buildData
     * last assigned it.
     */
    override fun onDataSetChanged() {
        Binder.restoreCallingIdentity(Binder.clearCallingIdentity())
    }

    override fun onDestroy() {
        // This clears the same list object the provider reads, until buildData replaces it.
        WidgetProvider.dataList.clear()
    }

    override fun getCount(): Int {
        return WidgetProvider.dataList.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        // Positions outside the list, including -1, produce no view.
        if (position == -1 || position >= WidgetProvider.dataList.size)
            return null

        val data = WidgetProvider.dataList[position]

        return if (data != null) {
            val remoteView = RemoteViews(context?.packageName, R.layout.widget_list_item)
            val isTask = data is Task
            val isTaskOccurrence = data is TaskOccurrence

            // A Task supplies its own name and time. A TaskOccurrence borrows them from its task,
            // and a missing task gives an empty string.
            val title = if (isTask) (data as Task).name
                        else if (isTaskOccurrence) (data as TaskOccurrence).task?.name ?: ""
                        else ""
            remoteView.setTextViewText(R.id.label_widget_item_title, title)

            val date = if (isTask) (data as Task).time
            else if (isTaskOccurrence) (data as TaskOccurrence).task?.time ?: ""
            else ""
            remoteView.setTextViewText(R.id.label_widget_date, date)

            // Only occurrences can show a count such as "(1/3)"; plain tasks always show an empty
            // label.
            val completion = if (isTaskOccurrence) getCompletionCount(data as TaskOccurrence) else ""
            remoteView.setTextViewText(R.id.label_widget_completion_count, completion)

            setBackgroundColor(remoteView, R.id.widget_item_container_without_divider)
            setTextColor(remoteView, R.id.label_widget_item_title)
            setTextColor(remoteView, R.id.label_widget_completion_count)
            setTextColor(remoteView, R.id.label_widget_date)

            val completed = if (isTask) (data as Task).isCompleted
                            else if (isTaskOccurrence) (data as TaskOccurrence).isCompleted
                            else false

            // The paint flags are set in both branches, so a row view that is reused does not keep
            // an earlier strike-through.
            if (completed) {
                remoteView.setInt(R.id.label_widget_item_title, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                remoteView.setImageViewResource(R.id.checkbox_task_widget_item, R.drawable.ic_checkbox_completed)
            } else {
                remoteView.setInt(R.id.label_widget_item_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG)
                remoteView.setImageViewResource(R.id.checkbox_task_widget_item, R.drawable.ic_checkbox_gray)
            }

            containerClickListener(remoteView)

            // This id goes into the checkbox fill-in intent. Entries that are neither type send 0.
            val objectId = if (isTask) (data as Task).objectId
                            else if (isTaskOccurrence) (data as TaskOccurrence).objectId
                            else 0L
            checkboxClickListener(remoteView, objectId)

            remoteView
        } else if (WidgetProvider.dataList.size == 1) {
            val remoteView = RemoteViews(context?.packageName, R.layout.widget_list_item_empty)

            setBackgroundColor(remoteView, R.id.widget_item_container)
            setTextColor(remoteView, R.id.label_widget_item_title)
            containerClickListener(remoteView)

            remoteView
        } else null
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        // The list uses two row layouts: widget_list_item and widget_list_item_empty.
        return 2
    }

    override fun getItemId(position: Int): Long {
        // Row ids are simply list positions.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun setBackgroundColor(remoteViews: RemoteViews, id: Int) {
        remoteViews.setInt(
            id,
            "setBackgroundResource",
            ApplicationUtil.getWidgetColor(
                R.drawable.widget_item_shape_light,
                R.drawable.widget_item_shape_night
            )
        )
    }

    private fun setTextColor(remoteViews: RemoteViews, id: Int) {
        remoteViews.setTextColor(
            id,
            ApplicationUtil.getWidgetColor(
                Color.parseColor("#23282C"),
                Color.parseColor("#E4EFF7")
            )
        )
    }

    private fun getCompletionCount(occurrence: TaskOccurrence): String {
        // The count appears only for an unfinished occurrence that repeats more than once per day
        // and whose task's per-day frequency is above 1. For example, completionCount 1 and
        // perDayFrequency 3 give "(1/3)". The check reads the task's frequency, but the label
        // prints the occurrence's own perDayFrequency.
        return if (occurrence.repeatsMoreThanOncePerDay && !occurrence.isCompleted
            && (occurrence.task?.getPerDayFrequency() ?: 0) > 1
        )
            "(" + occurrence.completionCount + "/" + occurrence.perDayFrequency + ")"
        else ""
    }

    private fun containerClickListener(remoteViews: RemoteViews) {
        val clickIntent = Intent()
        // A container click sends extra value 1, which onReceive answers by opening the app.
        clickIntent.putExtra(WidgetProvider.WIDGET_ITEM_EXTRA_KEY, WidgetProvider.WIDGET_ITEM_CONTAINER_EXTRA)
        remoteViews.setOnClickFillInIntent(R.id.widget_item_container, clickIntent)
    }

    private fun checkboxClickListener(remoteViews: RemoteViews, id: Long) {
        val clickIntent = Intent()
        // A checkbox click sends extra value 2 plus the item's objectId, which onReceive passes to
        // buildData to toggle completion.
        clickIntent.putExtra(WidgetProvider.WIDGET_ITEM_EXTRA_KEY, WidgetProvider.WIDGET_ITEM_CHECKBOX_EXTRA)
        clickIntent.putExtra(WidgetProvider.SELECTED_WIDGET_ITEM_EXTRA, id)
        remoteViews.setOnClickFillInIntent(R.id.checkbox_task_widget_item, clickIntent)
    }

}
