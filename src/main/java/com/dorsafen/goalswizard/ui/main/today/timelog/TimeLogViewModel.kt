/*
 * Holds the state behind a day's time-log screen: it loads tasks and task occurrences for a target
 * date, filters them by the selected tags, sorts them by the chosen display option and publishes
 * the list through LiveData. buildDataSet runs in a background coroutine, replaces the shared
 * dataSet under a lock and then calls sorted, which picks one of three sort methods; each sort
 * method posts the result. A subtitle is derived from the target date. addTotal and getColorList
 * turn a displayed list into a totals row and up to six chart slices. Saving a task or occurrence
 * reposts the current list so observers redraw.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.getDateTime
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.isToday
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimeLogViewModel(private val app: Application) : AndroidViewModel(app) {

    private val menuManager = MenuManager(app, R.menu.display_options_time_log)
    fun getMenuManager(): MenuManager = menuManager
    /**
     * Its menu LiveData feeds the tag filter read by buildDataSet.
     */
    private val menuTagsManager: MenuManager = MenuManager(app, R.menu.popup_today_tags)

    private val dataSetLiveData = MutableLiveData<MutableList<Any>>()
    /**
     * Pending imported calendar events; they are written to the database on the next buildDataSet
     * and then cleared.
     */
    private val googleEventsToSave: MutableList<Task> = mutableListOf()
    fun getDataSetLiveData(): MutableLiveData<MutableList<Any>> = dataSetLiveData
    private val targetDateLiveData = MutableLiveData<Date>()
    fun getTargetDateLiveData(): MutableLiveData<Date> = targetDateLiveData
    private var sortingInfoFiltered: List<SortingInfo> = arrayListOf()
    private val displayOptionsLiveData: MutableLiveData<List<MenuItem>> = menuManager.menuLiveData
    fun getDisplayOptionsLiveData() : MutableLiveData<List<MenuItem>> = displayOptionsLiveData
    private val filterByTagLiveData: MutableLiveData<List<MenuItem>> = menuTagsManager.menuLiveData

    private var todoTasks: List<Task>? = null
    private var taskOccurrences: List<TaskOccurrence>? = null

    /**
     * Shared between the build coroutine and the sort methods, which replace it with reversed
     * views; it is swapped and sorted while holding the view model's lock.
     */
    private var dataSet: MutableList<Any> = mutableListOf()

    /**
     * The !! makes construction throw if either font resource cannot be loaded.
     */
    private val fontSFProTextSemibold = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    /**
     * The comparison needs millisecond equality with a midnight value, so only dates already
     * passed through removeTime can match today, tomorrow or yesterday. For those, the day name is
     * semibold and the rest is regular. With a three-letter day, lastIndex is 2, so the regular
     * span starts at 2 + 3 = 5, right after the " | " separator.
     */
    val subtitleLiveData : LiveData<CharSequence> = Transformations.map(targetDateLiveData) { targetDate ->
        val today = removeTime(Date())!!.time
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrow = removeTime(calendar.time)!!.time
        // The calendar is at tomorrow here, so going back two days gives yesterday.
        calendar.add(Calendar.DAY_OF_MONTH, -2)
        val yesterday = removeTime(calendar.time)!!.time
        val targetDateFormatted = targetDate.toStringFormat("MMM d, yyyy")

        when (targetDate.time) {
            today, tomorrow, yesterday -> {
                val dayOfWeek = targetDate.toStringFormat("EEE")
                val string = "$dayOfWeek | $targetDateFormatted"
                    .setTextAppearance(fontSFProTextSemibold, end = dayOfWeek.length)
                string.setTextAppearance(fontSFProTextRegular, start = dayOfWeek.lastIndex + 3, end = string.length)
            }
            else -> targetDateFormatted.setTextAppearance(fontSFProTextRegular)
        }
    }

    /**
     * The target date starts at today's midnight, so the subtitle shows the day-name form on first
     * load.
     */
    init {
        targetDateLiveData.value = removeTime(Date())
        buildDataSet()
    }

    /**
     * Runs on GlobalScope, so it is not cancelled with the view model. The caller gets the Job and
     * can wait for the list to be rebuilt and sorted.
     */
    fun buildDataSet(): Job = GlobalScope.launch {
        val newDataSet: MutableList<Any> = mutableListOf()
        val tasks = Task.get().await() as MutableList<Task>
        val taskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        val targetDate = targetDateLiveData.value ?: Date()

        val tagMenuItems = filterByTagLiveData.value ?: arrayListOf()

        // This runs before filtering, so the duplicate check sees every loaded task, not only
        // those matching the tag filter.
        saveImportedGoogleEventsIfNeeded(tasks)

        val isToday = targetDate.isToday()
        val start = Calendar.getInstance()

        // Four days before now, keeping the current time of day. This is the lower bound for
        // carrying over unfinished tasks.
        start.add(Calendar.DAY_OF_MONTH, -4)
        val pastCalendar = start.time

        val filteredTasks = filterByTag(tagMenuItems, tasks)

        val sameDayString = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(targetDate)
        // Keeps non-recurring dated tasks on the target day. When the target is today, it also
        // keeps incomplete tasks dated after that four-days-ago bound and before today's midnight,
        // so recent unfinished work carries over.
        this@TimeLogViewModel.todoTasks = filteredTasks
            .filter {
                val time = it.date
                !it.isRecurring &&
                        time != null &&
                        (
                                (SimpleDateFormat(
                                        "yyyy/MM/dd", Locale.US).format(time) == sameDayString
                                        ) || (
                                        isToday &&
                                                it.isCompleted.not() &&
                                                time.before(targetDate) &&
                                                time.after(pastCalendar)
                                        )
                                )
            }

        //// Occurrences
        val onlyRecurringActivitiesCopy = arrayListOf<Task>()
        // Each task's occurrence list is emptied before occurrences are rebuilt, so repeated
        // builds do not pile up entries.
        filteredTasks.forEach {
            it.occurrences.clear()
            if (it.isRecurring)
                onlyRecurringActivitiesCopy.add(it)
        }
        val fullOccurrencesSet =
            onlyRecurringActivitiesCopy.occurrencesWithRecurringActivities(taskOccurrences, targetDate)
        // Occurrences with these three statuses are left out of the log.
        val filteredOccurrences = fullOccurrencesSet.filter {
            it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled"
        }
        this@TimeLogViewModel.taskOccurrences = filteredOccurrences

        // orderIndex is the position of the object id in the first SortingInfo's comma-separated
        // ids, or -1 when there is no sorting info or the id is absent.
        todoTasks!!.forEach { it.orderIndex = sortingInfoFiltered.firstOrNull()?.ids?.split(",")?.indexOf(it.objectId.toString())?.toLong() ?: -1 }

        filteredOccurrences.forEach {
            it.orderIndex =
                sortingInfoFiltered.firstOrNull()?.ids?.split(",")?.indexOf(it.task?.objectId.toString())?.toLong() ?: -1
        }

        // A task is dropped only when the target is today, the task is a missed to-do and its
        // status is not "Completed".
        this@TimeLogViewModel.todoTasks!!.forEach {
            if (it.status == "Completed" ||
                (!isToday || !it.isMissedToDo))
                newDataSet.add(it)
        }
        filteredOccurrences.forEach { newDataSet.add(it) }

        // Swapping and sorting under one lock keeps a concurrent build from replacing the list in
        // the middle of a sort.
        synchronized(this@TimeLogViewModel) {
            dataSet = newDataSet
            sorted()
        }
    }

    // Сохранить импортированные google-ивенты в базу как активности
    private fun saveImportedGoogleEventsIfNeeded(tasks: MutableList<Task>) {
        // Returns early so the common case does no database work.
        if (googleEventsToSave.isEmpty()) return

        // Skips events whose calendar event id already belongs to a loaded task, so re-imports do
        // not duplicate activities.
        val tasksToSave = googleEventsToSave.filter { task ->
            tasks.firstOrNull { existingTask -> existingTask.googleCalendarEventId == task.googleCalendarEventId } == null
        }

        // Cleared before inserting, so each pending event is attempted once, whether or not it was
        // inserted.
        googleEventsToSave.clear()

        if (tasksToSave.isNotEmpty()) {
            Task.manyOperations(
                tasksToSave.map { ObjectController.OperationType.Insert to it }
            )
        }
    }

    private fun filterByTag(
        tagMenuItems: List<MenuItem>,
        tasks: MutableList<Task>
    ): List<Task> {
        // Collects the ids of selected items in the tag-filter group. If the group is absent or
        // nothing is selected, all tasks pass. Otherwise a task passes when it shares at least one
        // tag id.
        val selectedTagIds = tagMenuItems.firstOrNull { it.id == R.id.popup_menu_today_group_tags_filter.toLong() }
            ?.items?.filter { it.isSelected }?.map { it.id }

        return if (selectedTagIds.isNullOrEmpty()) {
            tasks
        } else {
            tasks.filter { it.tagIds.any { tagId -> selectedTagIds.contains(tagId) } }
        }
    }

    fun sorted() {
        // If no display options are loaded, or no sort item is selected, nothing is posted and
        // observers keep the previous list.
        val displayOption = displayOptionsLiveData.value ?: return
        val checkedItem = displayOption.firstOrNull { it.id == R.id.display_options_time_log_group_sort.toLong() }
            ?.items?.firstOrNull { it.isSelected } ?: return
        when (checkedItem.id.toInt()) {
            R.id.display_options_time_log_group_sort_item_actual_time_spent -> {
                sortedByActualTimeSpent()
            }
            R.id.display_options_time_log_group_sort_item_planned_duration -> {
                sortedByPlannedDuration()
            }
            R.id.display_options_time_log_group_sort_item_scheduled_time -> {
                sortedByScheduledTime()
            }
        }
    }

    // Target/result
    private fun sortedByActualTimeSpent() {
        if (dataSet.size > 1)
            dataSet.sortBy {
                when (it) {
                    is Task -> it.targetValue
                    is TaskOccurrence -> it.result?.ifEmpty { Double.MAX_VALUE.toString() }?.toDouble() ?: Double.MAX_VALUE
                    else -> Double.MAX_VALUE
                }
            }
        // asReversed returns a reversed view backed by the sorted list, not a copy.
        dataSet = dataSet.asReversed()
        dataSetLiveData.postValue(dataSet)
    }

    // duration (occurrence -> task.duration)
    private fun sortedByPlannedDuration() {
        if (dataSet.size > 1)
            // Largest planned duration comes first after the reverse. Occurrences without a task
            // get Int.MAX_VALUE and so come first.
            dataSet.sortBy {
                when (it) {
                    is Task -> it.duration
                    is TaskOccurrence -> it.task?.duration ?: Int.MAX_VALUE
                    else -> Int.MAX_VALUE
                }
            }
        dataSet = dataSet.asReversed()
        dataSetLiveData.postValue(dataSet)
    }

    // time (occurrence)
    private fun sortedByScheduledTime() {
        // Earliest scheduled time comes first, and there is no reverse here. Items without a time
        // get Long.MAX_VALUE and go last.
        if (dataSet.size > 1)
            dataSet.sortBy {
                when (it) {
                    is Task -> if (it.time.isNullOrEmpty().not()) getDateTime(it) else Long.MAX_VALUE
                    is TaskOccurrence -> if (it.time != null) getDateTime(it) else Long.MAX_VALUE
                    else -> Long.MAX_VALUE
                }
            }
        dataSetLiveData.postValue(dataSet)
    }

    /**
     * Empty input is returned as is, with no totals row. Otherwise a copy gets a TotalTimeLog
     * appended at the end. For example, a task with duration 30 and target value 1.5, plus an
     * occurrence whose task has duration 20 and whose result is empty, gives totals of 50 and 1.5.
     */
    fun addTotal(data: List<Any>): List<Any> {
        if (data.isEmpty()) return data

        val newList: MutableList<Any> = mutableListOf()
        newList.addAll(data)

        var totalDuration = 0
        var totalResult = 0.0
        newList.forEach {
            when (it) {
                is Task -> {
                    totalDuration += it.duration
                    totalResult += it.targetValue
                }
                is TaskOccurrence -> {
                    totalDuration += it.task?.duration ?: 0
                    totalResult += it.result?.ifEmpty { "0.0" }?.toDouble() ?: 0.0
                }
            }
        }
        newList.add(TotalTimeLog(totalDuration, totalResult))
        return newList
    }
    /**
     * Returns no slices when the list is empty or every value is zero. Items are sorted by value,
     * largest first, and each item becomes a slice with a truncated whole-number percent. The
     * first slice at 3% or below is replaced by an "other activities" slice holding 100 minus the
     * percent used so far, and the method stops there. A sixth item does the same. For example,
     * values 97 and 3 give slices of 97 and "other" at 3. Both color arrays need six entries when
     * six or more items reach index 5.
     */
    fun getColorList(colorArray: IntArray, colorShadowArray: IntArray,  data: List<Any>): List<TimeLogColor> {
        if (data.isEmpty()) return arrayListOf()
        // Nothing to draw when no item carries a non-zero value
        val hasValue = data.any {
            when (it) {
                is Task -> it.targetValue != 0.0
                is TaskOccurrence -> it.result.isNullOrEmpty().not() && it.result?.toDouble() != 0.0
                else -> false
            }
        }
        if (!hasValue) return arrayListOf()
        val sortedData = data
            .sortedBy {
                when (it) {
                    is Task -> it.targetValue
                    is TaskOccurrence -> it.result?.ifEmpty { "0.0" }?.toDouble() ?: 0.0
                    else -> 0.0
                }
            }
            .asReversed()
        var allItemsValue = 0.0
        sortedData.forEach {
            allItemsValue += it.getItemValue()
        }
        val timeLogColor = arrayListOf<TimeLogColor>()
        // Running sum of whole-number percents, so the "other" slice absorbs the truncation loss.
        var usedValue = 0
        sortedData.forEachIndexed { index, value ->
            if (index < 5) {
                val percent = value.getPercent(allItemsValue)
                if (percent <= 3) {
                    timeLogColor.add(TimeLogColor(
                        color = colorArray[index],
                        colorShadow = colorShadowArray[index],
                        title = app.resources.getString(R.string.other_activities),
                        percent = 100 - usedValue)
                    )
                    return timeLogColor
                }
                usedValue += percent
                timeLogColor.add(TimeLogColor(
                    color = colorArray[index],
                    colorShadow = colorShadowArray[index],
                    title = value.getTitle(),
                    percent = percent))
            }
            else if (index == 5) {
                timeLogColor.add(TimeLogColor(
                    color = colorArray[5],
                    colorShadow = colorShadowArray[5],
                    title = app.resources.getString(R.string.other_activities),
                    percent = 100 - usedValue)
                )
                return timeLogColor
            }
        }
        return timeLogColor
    }
    private fun Any.getTitle(): String {
        return when(this) {
            is Task -> this.name ?: ""
            is TaskOccurrence -> this.task?.name ?: ""
            else -> ""
        }
    }
    /**
     * Truncates rather than rounds, so 1 out of 3 gives 33. A zero total gives 0 and avoids
     * division by zero.
     */
    private fun Any.getPercent(allItemValue: Double): Int {
        if (allItemValue == 0.0) return 0
        val itemValue = getItemValue()
        return (itemValue/allItemValue * 100).toInt()
    }
    private fun Any.getItemValue(): Double {
        return when(this) {
            is Task -> this.targetValue
            is TaskOccurrence -> this.result?.ifEmpty { "0.0" }?.toDouble() ?: 0.0
            else -> 0.0
        }
    }

    /**
     * A null task is not saved, but the current list is still reposted so observers refresh.
     */
    fun saveTask(task: Task?) {
        task?.save()
        dataSetLiveData.postValue(dataSet)
    }

    fun saveTaskOccurrence(taskOccurrence: TaskOccurrence?) {
        taskOccurrence?.save()
        dataSetLiveData.postValue(dataSet)
    }
}
