/*
 * Builds the data behind a calendar page by merging live lists of tasks, occurrences, goals, tags,
 * subtasks and share objects. The five relation sources feed buildTasksWithRelations, which links
 * each task to its relations and publishes the list in taskDataSetLiveData. That list, the
 * occurrences and the target date feed buildDataSet, which emits a map from day millis to timed
 * activities for a small window around the target date. When tasks or occurrences change, it also
 * recomputes the dot decorators across the two-year dayList. External calendar events passed to
 * setCalendarTask are merged in by event id.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.extensions.day
import com.dorsafen.goalswizard.extensions.month
import com.dorsafen.goalswizard.extensions.year
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime

class CalendarPageViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * The `!!` makes construction throw if the font resource cannot be loaded.
     */
    private val fontSFProTextSemibold: Typeface =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular: Typeface =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!
    private val taskLiveData: LiveData<List<Task>> = Task.getLive()
    private val occurrenceLiveData: LiveData<List<TaskOccurrence>> = TaskOccurrence.getLive()
    private val goalLiveData: LiveData<List<Goal>> = Goal.getLive()
    private val tagLiveData: LiveData<List<Tag>> = Tag.getLive()
    private val subTasksLiveData: LiveData<List<SubTasks>> = SubTasks.getLive()
    private val shareObjectLiveData: LiveData<List<ShareObject>> = ShareObject.getLive()
    private val taskDataSetLiveData = MediatorLiveData<List<Task>>()
    private val googleEventList: MutableList<Task> = ArrayList()
    val updateSubtitleLiveData = MutableLiveData<Long>()
    val dataSetLiveData = MediatorLiveData<Map<Long, List<DataModel>>>()
    val decoratorLiveData = MutableLiveData<List<CalendarDay>>()
    val targetDateLiveData = MutableLiveData<Date>()
    val openAddActivityPage = MutableLiveData<Date>()
    val updateWeekPage = MutableLiveData<Int>()
    val updateMonthPage = MutableLiveData<Int>()
    val goToday = MutableLiveData<Boolean>()
    /**
     * The day name is styled over [0, day.length) and the date from lastIndex + 3. For "Monday",
     * lastIndex is 5, so the date starts at 8, just past the 3-character " | " separator.
     */
    val subtitleLiveData: LiveData<CharSequence> = Transformations.map(updateSubtitleLiveData) { millis ->
        val date = DateTime(millis).toDate()
        val formattedDate = date.toStringFormat("MMM d, yyyy")
        val formattedDay = date.toStringFormat("EEEE")
        // "Day | Date": day name in semibold, date in regular
        val spannableDay = "$formattedDay | $formattedDate".setTextAppearance(
            font = fontSFProTextSemibold,
            end = formattedDay.length
        )
        val spannableDate = spannableDay.setTextAppearance(
            font = fontSFProTextRegular,
            start = formattedDay.lastIndex + 3,
            end = spannableDay.length
        )
        spannableDate
    }
    var selectedWeekMonthMode = 0
    val dayList = mutableListOf<Long>()
    var dayHeaderWidthContainer = 0
    var weekDayHeaderWidthContainer = 0

    /**
     * These are scratch results that every iteration of buildDataSet and updateMonthDecorators
     * overwrites. After a call they hold the last day processed.
     */
    private var todoTasks: List<Task>? = null
    private var taskOccurrences: List<TaskOccurrence>? = null

    init {
        // getSelectedPosition needs exact millis equality with dayList entries, which are
        // start-of-day instants.
        targetDateLiveData.value = Date().removeTime()
        initTaskDataSet()
        initDataSet()
        initDayList()
    }

    fun initDay(dateMillis: Long) {
        targetDateLiveData.value = Date(dateMillis).removeTime()
    }

    /**
     * Each of the five sources triggers the same rebuild, so a change in any relation refreshes
     * every task.
     */
    private fun initTaskDataSet() {
        taskDataSetLiveData.addSource(taskLiveData) {
            buildTasksWithRelations()
        }
        taskDataSetLiveData.addSource(subTasksLiveData) {
            buildTasksWithRelations()
        }
        taskDataSetLiveData.addSource(goalLiveData) {
            buildTasksWithRelations()
        }
        taskDataSetLiveData.addSource(tagLiveData) {
            buildTasksWithRelations()
        }
        taskDataSetLiveData.addSource(shareObjectLiveData) {
            buildTasksWithRelations()
        }
    }

    /**
     * Nothing is emitted until all five sources have delivered a value. The Task objects are
     * mutated in place and the same list instance is re-emitted.
     */
    private fun buildTasksWithRelations() {
        val tasks = taskLiveData.value ?: return
        val subTasksData = subTasksLiveData.value ?: return
        val goals = goalLiveData.value ?: return
        val tagList = tagLiveData.value ?: return
        val shareObjectList = shareObjectLiveData.value ?: return

        for (task in tasks) {
            task.apply {
                setTaskLinkedGoal(goals)
                setTaskTags(tagList)
                setTaskShareObjects(shareObjectList)
                setSubTasks(subTasksData)
            }
        }
        taskDataSetLiveData.value = tasks
    }

    /**
     * A target-date change only shifts the visible window. Task and occurrence data are unchanged,
     * so the month decorators are not recomputed.
     */
    private fun initDataSet() {
        dataSetLiveData.addSource(taskDataSetLiveData) { buildDataSet(updateMonthDecorators = true) }
        dataSetLiveData.addSource(occurrenceLiveData) { buildDataSet(updateMonthDecorators = true) }
        dataSetLiveData.addSource(targetDateLiveData) { buildDataSet(updateMonthDecorators = false) }
    }

    /**
     * This runs synchronously on the caller's thread. Any missing input ends it early without
     * emitting.
     */
    private fun buildDataSet(updateMonthDecorators: Boolean) {
        runBlocking {
            val tasksData = taskDataSetLiveData.value ?: return@runBlocking
            val allOccurrences = occurrenceLiveData.value ?: return@runBlocking
            val targetDate = targetDateLiveData.value ?: return@runBlocking
            val dataSet = mutableMapOf<Long, List<DataModel>>()
            // With ITEM_COUNT 5, ITEM_COUNT / 2 is 2, so the keys cover target−2 through target+2
            // days.
            for (i in 0 until ITEM_COUNT) {
                val day = DateTime(targetDate.time).minusDays(ITEM_COUNT / 2)
                    .plusDays(i).toDate().removeTime() ?: Date()
                val eventsList = hideGoogleEvents(tasksData)
                val dayFormatted = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(day)
                // Non-recurring tasks are matched to the day by comparing yyyy/MM/dd strings in
                // the default locale and time zone.
                todoTasks = eventsList.filter { task ->
                    !task.isRecurring && task.date?.let {
                        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(it) == dayFormatted
                    } ?: false
                }
                // The filter also clears each task's occurrences as a side effect, before new ones
                // are generated for this day.
                val recurringTasks = eventsList.filter { task ->
                    task.occurrences.clear()
                    task.isRecurring
                }
                val eventsOccurrences = recurringTasks.occurrencesWithRecurringActivities(
                    allOccurrences = allOccurrences,
                    forDate = day
                ).filter {
                    // Skipped, missed and rescheduled occurrences are left out of the day's list.
                    it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled"
                }
                taskOccurrences = eventsOccurrences
                setupRelationsOfSubTasks(
                    eventsOccurrences
                )
                // Only tasks with a non-empty time and occurrences with a non-null time become
                // activities. Untimed items are dropped.
                val activities = mutableListOf<DataModel>().apply {
                    todoTasks?.forEach { task ->
                        task.takeIf { it.time?.isNotEmpty() == true }?.let { add(it) }
                    }
                    taskOccurrences?.forEach { taskOccurrence ->
                        taskOccurrence.takeIf { it.time != null }?.let { add(it) }
                    }
                }
                dataSet[day.time] = activities
            }
            dataSetLiveData.value = dataSet
            if (updateMonthDecorators) updateMonthDecorators()
        }
    }

    /**
     * For each subtask template of the parent task, this reuses a stored subtask tied to the
     * occurrence or creates a fresh one. As a result, every occurrence ends up with one subtask
     * per template.
     */
    private fun setupRelationsOfSubTasks(allOccurrences: List<TaskOccurrence>) {
        for (occurrence in allOccurrences) {
            occurrence.subTasks.clear()
            occurrence.task?.subTasksList?.forEach { parentSubTask ->
                val subTask = if (occurrence.objectId > 0L) {
                    subTasksLiveData.value?.find {
                        it.parentId == parentSubTask.objectId
                                && it.parentStatusId == occurrence.objectId
                                && (!occurrence.repeatsMoreThanOncePerDay || it.orderIndex == occurrence.completionCount)
                    }
                } else {
                    null
                }
                if (subTask != null) {
                    occurrence.subTasks.add(subTask)
                    subTask.parentOccurrence = occurrence
                    subTask.parentSubTask = parentSubTask
                } else {
                    addSubTaskTo(occurrence, parentSubTask)
                }
            }
            if (occurrence.subTasks.size > 1) {
                // Sorting by descending Boolean puts non-completed subtasks (true) before
                // completed ones. The stable sort keeps their original relative order otherwise.
                occurrence.subTasks.sortByDescending { it.status != "Completed" }
            }
        }
    }

    /**
     * This creates an in-memory subtask linked both ways to the occurrence and its template. It is
     * added to the occurrence only, not persisted here.
     */
    private fun addSubTaskTo(
        occurrence: TaskOccurrence,
        parentSubTask: SubTasks
    ) {
        val subTask = SubTasks(
            parentId = parentSubTask.objectId,
            parentStatusId = occurrence.objectId
        ).apply {
            parentOccurrence = occurrence
            this.parentSubTask = parentSubTask
        }
        occurrence.subTasks.add(subTask)
        if (occurrence.repeatsMoreThanOncePerDay) subTask.orderIndex = occurrence.completionCount
    }

    // Appends the calendar events that have no matching task yet
    private fun hideGoogleEvents(tasks: List<Task>): List<Task> =
        tasks + googleEventList.filter { googleTask ->
            tasks.any { it.googleCalendarEventId == googleTask.googleCalendarEventId }.not()
        }

    /**
     * This replaces the held external events and rebuilds the window and decorators immediately.
     */
    fun setCalendarTask(dataSet: List<Task>) {
        googleEventList.clear()
        googleEventList.addAll(dataSet)
        buildDataSet(updateMonthDecorators = true)
    }

    /**
     * With DAYS_COUNT 730, the list starts 365 days before today at start of day and holds 730
     * consecutive day millis.
     */
    private fun initDayList() {
        dayList.clear()
        var dayLong = DateTime.now().minusDays(DAYS_COUNT / 2).withTimeAtStartOfDay()
        for (i in 0 until DAYS_COUNT) {
            dayList.add(dayLong.millis)
            dayLong = dayLong.plusDays(1)
        }
    }

    /**
     * This posts -1 when the target date is not in dayList.
     */
    fun updateWeekDate() {
        updateWeekPage.value = getSelectedPosition()
    }

    fun updateMonthDate() {
        updateMonthPage.value = getSelectedPosition()
    }

    private fun getSelectedPosition(): Int = dayList.indexOf(targetDateLiveData.value?.time)

    /**
     * This repeats the per-day filtering of buildDataSet over all 730 days of dayList. It then
     * reduces the resulting items to one CalendarDay per date that has at least one timed
     * activity.
     */
    private fun updateMonthDecorators() {
        val tasks = taskDataSetLiveData.value ?: mutableListOf()
        val allOccurrences = occurrenceLiveData.value ?: mutableListOf()
        // This reads dayList[0], so initDayList must have run. Init does this, and
        // MediatorLiveData sources fire only once the mediator has active observers after
        // construction.
        val firstDay = DateTime(dayList[0])
        val dataSets = mutableListOf<DataModel>().apply {
            for (i in 0 until DAYS_COUNT) {
                val day = firstDay.plusDays(i).toDate().removeTime() ?: Date()
                val todoList = hideGoogleEvents(tasks)
                val dayFormatted = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(day)
                todoTasks = todoList.filter { task ->
                    !task.isRecurring && task.date?.let {
                        SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(it) == dayFormatted
                    } ?: false
                }
                val recurringTasks = todoList.filter { task ->
                    task.occurrences.clear()
                    task.isRecurring
                }
                val eventsOccurrences = recurringTasks.occurrencesWithRecurringActivities(
                    allOccurrences = allOccurrences,
                    forDate = day
                ).filter {
                    it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled"
                }
                setupRelationsOfSubTasks(eventsOccurrences)
                todoTasks?.forEach {
                    if (it.time?.isNotEmpty() == true) add(it)
                }
                eventsOccurrences.forEach {
                    if (it.time != null) add(it)
                }
            }
        }
        val decoratorList = mutableListOf<CalendarDay>()
        dataSets.forEach {
            val date = when (it) {
                is Task -> it.date
                is TaskOccurrence -> it.date
                else -> null
            }
            date?.let { dt ->
                val calendarDay = CalendarDay.from(dt)
                // The linear contains check keeps one decorator per day even when several
                // activities fall on it.
                if (decoratorList.contains(calendarDay).not()) {
                    decoratorList.add(calendarDay)
                }
            }
        }
        decoratorLiveData.value = decoratorList
    }

    companion object {
        /**
         * ITEM_COUNT sets the width of the day window in dataSetLiveData. DAYS_COUNT sets the
         * length of dayList and of the decorator scan.
         */
        const val ITEM_COUNT = 5
        const val DAYS_COUNT = 365 * 2
    }
}
