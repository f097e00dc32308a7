/*
 * Builds the state of a per-habit tracking history screen. It loads all occurrences, tasks, goals,
 * goal progress and units, keeps recurring scheduled habits and routines, and makes one page per
 * task around today's occurrence, with the selected task first. For each page,
 * updateTrackingHistory computes week, month and year bar charts whose bars are scaled into 0..1
 * by per-period maxima kept in valueList, plus totals in totalProgress and the last*Progress
 * accumulators, and posts them through dataSource. The first pass uses fixed 7- and 31-day
 * windows; when it ends it calls initialize again, and later passes stretch the windows back to
 * each task's schedule date, up to 365 days. Rebuilds run off the main thread under updateMutex
 * while loads and saves run on the main dispatcher, and every save reloads the occurrence cache
 * before rebuilding.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.extensions.getMonthOfYear
import com.dorsafen.goalswizard.extensions.getWithDayOfMonth
import com.dorsafen.goalswizard.ui.numericalTargetShowApp
import com.dorsafen.goalswizard.ui.showTarget
import com.dorsafen.goalswizard.ui.safeScheduleDate
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models.TrackingHistoryItemModel
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models.TrackingHistoryModel
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.models.TrackingHistoryPeriodValueModel
import com.dorsafen.goalswizard.wizard.createOccurrenceForRecurringActivity
import com.dorsafen.goalswizard.wizard.decimal
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.decimalTrackHabitDouble
import com.dorsafen.goalswizard.wizard.getTimeSpentTimeLogShort
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.Unit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

/**
 * Data is cached in nullable fields that stay null until initialize has loaded it and go back to
 * null in cleanData; the position getters return empty strings, zeros or null while the page list
 * is null or too short.
 */
class TrackingHistoryViewModel : ViewModel() {

    /**
     * Cache of stored occurrences; from buildData on, and on each reload in setAllTasksAndUpdate,
     * occurrences with status Skipped, Missed or Rescheduled are removed, so no total or chart
     * counts them.
     */
    private var allTaskOccurrences: MutableList<TaskOccurrence>? = null
    private var allTasks: MutableList<Task>? = null
    private var allGoals: MutableList<Goal>? = null
    private var allGoalProgress: MutableList<GoalProgress>? = null
    private var allUnit: MutableList<Unit>? = null
    /**
     * Tasks that are recurring, scheduled and of type Habit or Routine; only these can get a
     * history page.
     */
    private var recurringTasks: List<Task>? = null

    /**
     * LOAD_FIRST_DATA makes the week and month charts use fixed 7- and 31-day windows; after the
     * first rebuild it becomes LOAD_ALL_DATA and the windows reach back to the schedule date.
     * cleanData sets it back.
     */
    private var loadType: LoadType = LoadType.LOAD_FIRST_DATA

    /**
     * Per page, the sum over all stored occurrences of the task plus its unsaved occurrence for
     * today: daily results for numerical targets, time spent otherwise. It is shown as the
     * all-time figure of every chart.
     */
    private var totalProgress = mutableListOf<Double>()
    /**
     * Per-page sums for the last 7 days, 31 days and 12 months, written as side effects of
     * getPercent and getYearSelectedMonthValue and read right after by getLastWeek, getLastMonth
     * and getLastYear.
     */
    private var lastWeekProgress = mutableListOf<Double>()
    private var lastMonthProgress = mutableListOf<Double>()
    private var lastYearProgress = mutableListOf<Double>()
    /**
     * One occurrence for today per page, with the selected task first; an entry with objectId 0 is
     * looked up later as the page's unsaved occurrence.
     */
    private var trackingHistoryTaskOccurrenceList: MutableList<TaskOccurrence>? = null
    /**
     * Per page index, the largest bar value found for the week, month and year charts, used to
     * scale bars into 0..1, plus the task's schedule date that sets the window length after the
     * first load.
     */
    private var valueList = mutableListOf<Pair<Int, TrackingHistoryPeriodValueModel>>()
    private var taskObjectId = 0L
    private var fromTimeLog = false

    /**
     * Per page index, the three chart models in the order week, month, year, as added by
     * updateTrackingHistory.
     */
    private val allData =
        mutableListOf<Pair<Int, List<Pair<TrackingHistoryType, TrackingHistoryModel>>>>()
    /**
     * Serializes rebuilds, so two updateTrackingHistory coroutines never clear and refill
     * valueList, allData and the progress lists at the same time.
     */
    private val updateMutex = Mutex()
    val dataSource by lazy { MutableLiveData<List<Pair<Int, List<Pair<TrackingHistoryType, TrackingHistoryModel>>>>>() }
    val setTrackingHistoryPager by lazy { MutableLiveData<Int>() }
    /**
     * This and the other Boolean triggers only tell the screen to read values again through the
     * getters; they always carry true, or null after cleanLiveData.
     */
    val setNameTrackingHistory by lazy { MutableLiveData<Boolean>() }
    val setTodayDate by lazy { MutableLiveData<String>() }
    val setTarget by lazy { MutableLiveData<Boolean>() }
    val setValueToday by lazy { MutableLiveData<Boolean>() }
    val setPercentHistoryItem by lazy { MutableLiveData<Boolean>() }
    /**
     * Carries the occurrence for the timekeeper screen; an occurrence with objectId 0 is saved
     * before it is posted here.
     */
    val openTimekeeperPage by lazy { MutableLiveData<TaskOccurrence>() }
    /**
     * Carries a page index with its occurrence whenever updateTimeLogTasks finds that the stored
     * result or the task's duration changed.
     */
    val updateTimeLogTrackingHistory by lazy { MutableLiveData<Pair<Int, TaskOccurrence>>() }
    val updateTaskOccurrenceFromTrackHistory by lazy { MutableLiveData<TaskOccurrence>() }
    val setMaxValue by lazy { MutableLiveData<Boolean>() }


    /**
     * Entry point, and also the second pass: updateTrackingHistory calls it again once the first
     * rebuild finishes. The five loads run one after another on the main dispatcher, suspending at
     * each await, and buildData runs only after all of them.
     */
    fun initialize(taskObjectId: Long, fromTimeLog: Boolean) = GlobalScope.launch(Dispatchers.Main) {
        this@TrackingHistoryViewModel.taskObjectId = taskObjectId
        this@TrackingHistoryViewModel.fromTimeLog = fromTimeLog
        allTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        allTasks = Task.filterNotShowTemplate(Task.get().await()) as MutableList<Task>
        allGoals = Goal.get().await() as MutableList<Goal>
        allGoalProgress = GoalProgress.get().await() as MutableList<GoalProgress>
        allUnit = Unit.get().await() as MutableList<Unit>
        buildData()
    }

    private fun buildData() {
        // Without tasks no page is produced and nothing is posted.
        if (allTasks == null) return
        // Links each goal to its Unit by objectId, and below each task to its goal by goalId and
        // to its Unit by name, because the charts and goal updates read these object fields.
        if (allGoals != null) allGoals!!.forEach { goal -> goal.unitObject = allUnit?.firstOrNull { it.objectId == goal.unit } }
        allTasks!!.forEach { task ->
            task.goal = allGoals?.firstOrNull { it.objectId == task.goalId }
            task.unitObject = allUnit?.firstOrNull { it.name == task.numericalTargetUnit }
        }
        // The lambda clears occurrences on every task before testing it, so each task, kept or
        // not, loses its previously attached occurrences.
        recurringTasks = allTasks?.filter { task ->
            task.occurrences.clear()
            task.isRecurring &&
            (task.activityType == ActivityType.Habit || task.activityType == ActivityType.Routine) &&
            task.isScheduled
        }
        // Without loaded occurrences no page can be built.
        if (recurringTasks == null || allTaskOccurrences == null) return
        allTaskOccurrences =
            allTaskOccurrences?.filter { it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled" } as MutableList<TaskOccurrence>
        trackingHistoryTaskOccurrenceList = mutableListOf()
        val trackingHistoryTasks: MutableList<Task> = mutableListOf()

        // The task the screen was opened for is added first so that it lands on page 0; the loop
        // below adds the rest in stored order and skips that id to avoid a duplicate.
        recurringTasks?.firstOrNull { it.objectId == taskObjectId }
            ?.let { trackingHistoryTasks.add(it) }

        recurringTasks?.forEach { if (it.objectId != taskObjectId) trackingHistoryTasks.add(it) }
        // For each task, reuses the stored occurrence dated today with the time removed, or
        // creates one with createOccurrenceForRecurringActivity for that date.
        trackingHistoryTasks.forEach { task ->
            val taskOccurrence =
                allTaskOccurrences?.firstOrNull { task.objectId == it.taskId && it.date == removeTime(Date()) }
                    ?: createOccurrenceForRecurringActivity(task, removeTime(Date()) ?: Date())
            // The task has to be attached because every later calculation reaches the task through
            // the occurrence.
            taskOccurrence.task = task
            trackingHistoryTaskOccurrenceList?.add(taskOccurrence)
        }
        // From the time log, only tasks with a result, no target per showTarget and a date within
        // the last year stay. Otherwise a task stays if it shows a target within the last year or
        // has any positive result. Example: a target-less habit that was never tracked is dropped
        // in both modes.
        trackingHistoryTaskOccurrenceList = trackingHistoryTaskOccurrenceList
            ?.filter {
                if (fromTimeLog) {
                    isLastYear(it) && !showTarget(it.task) && hasResult(it)
                } else {
                    (isLastYear(it) && showTarget(it.task)) || hasResult(it)
                }
            } as MutableList<TaskOccurrence>?
        setTarget.value = true
        // The page count is posted before any chart is ready; dataSource fills the pages later.
        setTrackingHistoryPager.value = trackingHistoryTaskOccurrenceList?.size ?: 0
        setNameTrackingHistory.value = true
        setTodayDate.value = removeTime(Date())?.toStringFormat("MMM dd, yyyy")
        // Chart building is handed to a background coroutine, after the values above have been set
        // on the main thread.
        updateTrackingHistory()
    }

    /**
     * An occurrence without a date counts as recent, because Long.MAX_VALUE passes the comparison;
     * otherwise its date must be no older than 365 days before now, counted with the time of day.
     */
    private fun isLastYear(taskOccurrence: TaskOccurrence?): Boolean {
        val taskOccurrenceDate = taskOccurrence?.date?.time ?: Long.MAX_VALUE
        val yearAgo = Date().addDays(-365).time
        return taskOccurrenceDate >= yearAgo
    }

    private fun hasResult(taskOccurrence: TaskOccurrence): Boolean {
        val hasResult = taskOccurrence.result.isNullOrEmpty().not() && (taskOccurrence.result ?: "0").toDouble() > 0.0
        if (hasResult) return true
        allTaskOccurrences?.forEach {
            if (it.taskId == taskOccurrence.taskId && it.objectId != taskOccurrence.objectId && !it.result.isNullOrEmpty() && (it.result ?: "0").toDouble() > 0.0)
                return true
        }
        return false
    }

    /**
     * Reloads only occurrences, not the tasks or the page list, then rebuilds the charts; the
     * pages keep their own occurrence objects.
     */
    internal fun setAllTasksAndUpdate() = GlobalScope.launch(Dispatchers.Main) {
        allTaskOccurrences = (TaskOccurrence.get().await() as MutableList<TaskOccurrence>)
            .filter { it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled" } as MutableList<TaskOccurrence>
        updateTrackingHistory()
    }

    /**
     * Runs on Dispatchers.Default through GlobalScope, so every LiveData update inside uses
     * postValue; the lock makes a rebuild requested midway wait for the current one.
     */
    private fun updateTrackingHistory() = GlobalScope.launch { updateMutex.withLock {
        setPercentHistoryItem.postValue(true)
        setValueToday.postValue(true)
        val trackingHistorySize = trackingHistoryTaskOccurrenceList?.size ?: 0
        // valueList restarts from zero maxima for each page, because the period functions only
        // ever raise a maximum.
        valueList.clear()
        for (index in 0 until trackingHistorySize)
            valueList.add(
                Pair(
                    index, TrackingHistoryPeriodValueModel(
                        0.0,
                        0.0,
                        0.0,
                        trackingHistoryTaskOccurrenceList?.get(index)?.task?.safeScheduleDate
                            ?: Date()
                    )
                )
            )

        // Totals must exist before getLastPeriodString reads them inside the period functions.
        initTotalProgress()

        allData.clear()
        try {
            for (index in 0 until trackingHistorySize) {
                val listItem = mutableListOf<Pair<TrackingHistoryType, TrackingHistoryModel>>()
                // The period accumulators are reallocated with zeros for each page, so sums from
                // an earlier page or rebuild never carry over; they are read within the same
                // iteration.
                lastWeekProgress = MutableList(trackingHistorySize) { 0.0 }
                lastMonthProgress = MutableList(trackingHistorySize) { 0.0 }
                lastYearProgress = MutableList(trackingHistorySize) { 0.0 }
                if (valueList.isNotEmpty()) {
                    // Each period function first raises its maximum in valueList, then computes
                    // the bars, which also fill the period sum it reads for its label.
                    listItem.add(getLastWeek(index))
                    listItem.add(getLastMonth(index))
                    listItem.add(getLastYear(index))
                    allData.add(Pair(index, listItem))
                    // A snapshot of allData is posted after each task, so pages appear as they are
                    // built.
                    dataSource.postValue(allData.toList())
                }
            }
            // The final post repeats the last snapshot and then signals setMaxValue, so the maxima
            // of every page exist before getMaxValueString is asked.
            if (valueList.isNotEmpty()) {
                dataSource.postValue(allData.toList())
                setMaxValue.postValue(true)
                // After the first pass the full load is started once. The rebuild from that reload
                // has to take updateMutex, which this block holds until it ends, so that rebuild
                // already sees LOAD_ALL_DATA.
                if (loadType == LoadType.LOAD_FIRST_DATA) {
                    initialize(taskObjectId, fromTimeLog)
                    loadType = LoadType.LOAD_ALL_DATA
                }
            }
        } catch (e: Exception) {
            // Any exception, for example from getTaskOccurrenceList once the cache is null, ends
            // this rebuild after logging, and loadType then stays unchanged.
            e.printStackTrace()
        }
    } }

    /**
     * Sums each page over all cached occurrences of its task. The extra lookup adds the page's own
     * occurrence when it has objectId 0, since that one is not in the cache. Example: stored daily
     * results 2 and 3 plus an unsaved result of 1 for today gives 6.
     */
    private fun initTotalProgress() {
        val trackingHistorySize = trackingHistoryTaskOccurrenceList?.size ?: 0
        totalProgress = MutableList(trackingHistorySize) { 0.0 }
        trackingHistoryTaskOccurrenceList?.forEachIndexed { index, taskOccurrence ->
            if (hasNumericalTarget(index)) {
                val taskId = taskOccurrence.task?.objectId ?: 0L
                allTaskOccurrences?.forEach { lastYearTaskOccurrence ->
                    if (lastYearTaskOccurrence.taskId == taskId) {
                        totalProgress[index] += lastYearTaskOccurrence.dailyResult ?: 0.0
                    }
                }
                val todayTaskOccurrence = trackingHistoryTaskOccurrenceList
                    ?.firstOrNull { it.taskId == taskId && it.objectId == 0L }
                totalProgress[index] += todayTaskOccurrence?.dailyResult ?: 0.0
            } else {
                // Without a numerical target the sum uses getTimeSpent, which falls back to the
                // task's targetValue for occurrences with no result.
                val taskId = taskOccurrence.task?.objectId ?: 0L
                allTaskOccurrences?.forEach { lastYearTaskOccurrence ->
                    if (lastYearTaskOccurrence.taskId == taskId) {
                        totalProgress[index] += getTimeSpent(lastYearTaskOccurrence)
                    }
                }
                val todayTaskOccurrence = trackingHistoryTaskOccurrenceList
                    ?.firstOrNull { it.taskId == taskId && it.objectId == 0L }
                totalProgress[index] += getTimeSpent(todayTaskOccurrence)
            }
        }
    }

    /**
     * Builds the week chart with one bar per day; bars are computed newest first and reversed at
     * the end, so the oldest bar comes first.
     */
    private fun getLastWeek(positionInList: Int): Pair<TrackingHistoryType, TrackingHistoryModel> {
        val items = mutableListOf<TrackingHistoryItemModel>()

        // Outside the first pass the window is the number of whole days since the schedule date,
        // kept within 7..365. Example: a task scheduled 40 days ago gives 40 bars, one scheduled 3
        // days ago gives 7, and one scheduled 500 days ago gives 365.
        val dayCount = when (loadType) {
            LoadType.LOAD_FIRST_DATA -> 7
            else -> {
                val current = Date().time
                val created = valueList[positionInList].second.scheduleDate.time
                (current - created).div(86400000).toInt()
            }
        }.let { if (it < 7) 7 else if (it > 365) 365 else it }

        // Raises weekProgressValue to the largest day scale in the window. getListMaxValue never
        // goes below the task's target for a day with an occurrence, so a bar reaches 1 only at or
        // above that level.
        if (valueList.isNotEmpty()) {
            for (i in 0 until dayCount) {
                val maxListDay = getListMaxValue(i, positionInList)
                if (maxListDay > valueList[positionInList].second.weekProgressValue) {
                    valueList[positionInList] =
                        Pair(
                            valueList[positionInList].first,
                            TrackingHistoryPeriodValueModel(
                                maxListDay,
                                valueList[positionInList].second.monthProgressValue,
                                valueList[positionInList].second.yearProgressValue,
                                valueList[positionInList].second.scheduleDate
                            )
                        )
                }
            }
        }
        val maxValue =
            if (valueList.isNotEmpty()) valueList[positionInList].second.weekProgressValue else 0.0
        for (i in 0 until dayCount) {
            val day = (removeTime(Date()) ?: Date()).addDays(-i)
            // Passing 7 keeps lastWeekProgress to the newest 7 days even when the window is
            // longer.
            val value = getPercent(i, 7, positionInList, true, maxValue)

            // The two newest bars show weekday names, every seventh bar shows month and day, and
            // the rest show the day of month. Example: i = 14 uses MMM dd, and i = 9 uses d.
            val datePattern = when (i) {
                0 -> "EEE"
                1 -> "EEE"
                else -> when (i % 7) {
                    0 -> "MMM dd"
                    else -> "d"
                }
            }
            items.add(TrackingHistoryItemModel(day.toStringFormat(datePattern), value))
        }
        items.reverse()

        // The model's two strings are the recent-period sum and the all-time total from
        // totalProgress.
        return Pair(
            TrackingHistoryType.Week,
            TrackingHistoryModel(
                items,
                getLastPeriodString(
                    if (lastWeekProgress.size > positionInList) lastWeekProgress[positionInList] else 0.0,
                    positionInList
                ),
                getLastPeriodString(positionInList)
            )
        )
    }

    /**
     * Works like getLastWeek, with a 31-day minimum and lastMonthProgress. Example: a task
     * scheduled 20 days ago still gets 31 bars.
     */
    private fun getLastMonth(positionInList: Int): Pair<TrackingHistoryType, TrackingHistoryModel> {
        val items = mutableListOf<TrackingHistoryItemModel>()
        val dayCount = when (loadType) {
            LoadType.LOAD_FIRST_DATA -> 31
            else -> {
                val current = Date().time
                val created = valueList[positionInList].second.scheduleDate.time
                (current - created).div(86400000).toInt()
            }
        }.let { if (it < 31) 31 else if (it > 365) 365 else it }
        // max value
        if (valueList.isNotEmpty()) {
            for (i in 0 until dayCount) {
                val maxListDay = getListMaxValue(i, positionInList)
                if (maxListDay > valueList[positionInList].second.monthProgressValue) {
                    valueList[positionInList] =
                        Pair(
                            valueList[positionInList].first,
                            TrackingHistoryPeriodValueModel(
                                valueList[positionInList].second.weekProgressValue,
                                maxListDay,
                                valueList[positionInList].second.yearProgressValue,
                                valueList[positionInList].second.scheduleDate
                            )
                        )
                }
            }
        }
        val maxValue =
            if (valueList.isNotEmpty()) valueList[positionInList].second.monthProgressValue else 0.0
        for (i in 0 until dayCount) {
            val day = (removeTime(Date()) ?: Date()).addDays(-i)
            // Passing 31 limits lastMonthProgress to the newest 31 days.
            val value = getPercent(i, 31, positionInList, false, maxValue)

            val dateString = getMonthDateString(i, day, dayCount)
            items.add(TrackingHistoryItemModel(dateString, value))
        }
        items.reverse()
        return Pair(
            TrackingHistoryType.Month,
            TrackingHistoryModel(
                items,
                getLastPeriodString(
                    if (lastMonthProgress.size > positionInList) lastMonthProgress[positionInList] else 0.0,
                    positionInList
                ),
                getLastPeriodString(positionInList)
            )
        )
    }

    /**
     * Returns one character or nothing for the bar at offset day, so that groups of adjacent bars
     * spell a label in the MMMd pattern. Bars 0..4 spell today's label from its end: with a
     * five-character label, bar 0 shows index 4 and bar 1 index 3, down to bar 4 showing index 0,
     * which reads forward once items are reversed.
     */
    private fun getMonthDateString(day: Int, date: Date, dayCount: Int): String {
        // shift moves the character indexes left when dayCount is 0, 1 or 2 past a multiple of 15.
        // Example: dayCount 31 gives 31 % 15 = 1 and shift 2; dayCount 40 gives shift 0; dayCount
        // 45 gives shift 3.
        val shift = (dayCount % 15).let { if (it < 3) 3 - it else 0 }
        var result = ""
        try {
            result = when {
                day < 5 -> {
                    val dateString = date.addDays(day).toStringFormat("MMMd")
                    val startChar = dateString.length - day
                    dateString.substring(startChar - 1, startChar)
                }
                // Around each multiple of 15, each branch offsets the date back to the same day.
                // With day 17, 16, 15, 14 and 13, every branch uses today minus 15, and the bars
                // show indexes 0 to 4 of its label.
                day % 15 == 2 -> date.addDays(2).toStringFormat("MMMd").substring(0, 1)
                day % 15 == 1 ->
                    if (day >= dayCount - 1)
                        // Bars close to the window's oldest end use the unshifted date with
                        // indexes moved left by shift; an index that falls outside the label
                        // throws, and the catch turns it into an empty bar.
                        date.toStringFormat("MMMd").substring(1 - shift, 2 - shift)
                    else {
                        date.addDays(1).toStringFormat("MMMd").substring(1, 2)
                    }
                day % 15 == 0 -> {
                    if (day >= dayCount - 2)
                        date.toStringFormat("MMMd").substring(2 - shift, 3 - shift)
                    else {
                        date.toStringFormat("MMMd").substring(2, 3)
                    }
                }
                day % 15 == 14 -> {
                    if (day == dayCount)
                        result
                    else if (day >= dayCount - 3) {
                        date.toStringFormat("MMMd").substring(3 - shift, 4 - shift)
                    } else {
                        date.addDays(-1).toStringFormat("MMMd").substring(3, 4)
                    }
                }
                day % 15 == 13 -> {
                    if (day == dayCount - 1)
                        result
                    else if (day >= dayCount - 4) {
                        date.addDays(-2).toStringFormat("MMMd").substring(4 - shift, 5 - shift)
                    } else {
                        val dateString = date.addDays(-2).toStringFormat("MMMd")
                        // An even-length label, for example one of four characters, has no index 4
                        // to show, so this bar stays empty.
                        if (dateString.length % 2 == 0) result else dateString.substring(4, 5)
                    }
                }
                // Bars 12, 11 and 10 of a group show characters only when they are close to the
                // window's oldest end; elsewhere they stay empty, leaving gaps between labels.
                day % 15 == 12 -> {
                    if (day >= dayCount - 5) {
                        date.addDays(-3).toStringFormat("MMMd").substring(5 - shift, 6 - shift)
                    } else {
                        result
                    }
                }
                day % 15 == 11 -> {
                    if (day >= dayCount - 6) {
                        val dateString = date.addDays(-4).toStringFormat("MMMd")
                        if (dateString.length % 2 == 0) result else dateString.substring(6 - shift, 7 - shift)
                    } else {
                        result
                    }
                }
                day % 15 == 10 -> {
                    if (day >= dayCount - 7) {
                        val dateString = date.addDays(-5).toStringFormat("MMMd")
                        if (dateString.length % 2 == 0) result else dateString.substring(7 - shift, 8 - shift)
                    } else {
                        result
                    }
                }
                else -> result
            }
        } catch (e: Exception) {
            // An out-of-range substring is logged and leaves result empty, so a bad index blanks
            // one bar without stopping the chart.
            e.printStackTrace()
        }
        return result
    }

    /**
     * Builds the year chart from 13 monthly bars, the current month and the 12 before it. Each bar
     * is the month's mean positive daily value scaled by yearProgressValue.
     */
    private fun getLastYear(positionInList: Int): Pair<TrackingHistoryType, TrackingHistoryModel> {
        val items = mutableListOf<TrackingHistoryItemModel>()
        val monthCount = 12
        // max value
        if (valueList.isNotEmpty())
            // Raises yearProgressValue to the highest monthly scale returned by getMaxValueYear.
            for (i in 0..monthCount) {
                val maxListDay =
                    getMaxValueYear((removeTime(Date()) ?: Date()).addMonths(-i), positionInList)
                if (maxListDay > valueList[positionInList].second.yearProgressValue) {
                    valueList[positionInList] =
                        Pair(
                            valueList[positionInList].first,
                            TrackingHistoryPeriodValueModel(
                                valueList[positionInList].second.weekProgressValue,
                                valueList[positionInList].second.monthProgressValue,
                                maxListDay,
                                valueList[positionInList].second.scheduleDate
                            )
                        )
                }
            }

        val maxValue =
            if (valueList.isNotEmpty()) valueList[positionInList].second.yearProgressValue else 0.0
        for (i in 0..monthCount) {
            var dateString = ""
            val day = (removeTime(Date()) ?: Date()).addMonths(-i)
            // i < 12 keeps the oldest of the 13 months out of lastYearProgress, so the year sum
            // covers the current month and the 11 before it.
            val value = getYearSelectedMonthValue(day, positionInList, maxValue, i < 12)
            // Only bars 0, 6 and 12 get a two-line month and year label; the others stay empty.
            if (i % 6 == 0) dateString = day.toStringFormat("MMM\nyyyy")
            items.add(TrackingHistoryItemModel(dateString, value))
        }
        items.reverse()

        return Pair(
            TrackingHistoryType.Year,
            TrackingHistoryModel(
                items,
                getLastPeriodString(
                    if (lastYearProgress.size > positionInList) lastYearProgress[positionInList] else 0.0,
                    positionInList
                ),
                getLastPeriodString(positionInList)
            )
        )
    }

    /**
     * Returns one day's bar height as a string between 0.0 and 1.0: the day's value divided by
     * maxValue, then clamped. Example: 30 with maxValue 60 gives "0.5"; any value with maxValue 0
     * gives "0.0".
     */
    private fun getPercent(
        day: Int,
        dayForLastPeriodProgress: Int,
        positionInList: Int,
        isWeekDay: Boolean,
        maxValue: Double
    ): String {
        val trackingHistoryTaskOccurrenceList =
            this.trackingHistoryTaskOccurrenceList ?: return "0"
        var value = 0.0
        val date = (removeTime(Date()) ?: Date()).addDays(-day)
        val taskOccurrenceList = getTaskOccurrenceList(
            trackingHistoryTaskOccurrenceList[positionInList].task ?: return "0",
            date
        )

        // A stored occurrence for the day wins; otherwise the page's unsaved occurrence for that
        // date is used. With neither, the bar is "0" and the period sums are not touched.
        val todayTaskOccurrence = if (taskOccurrenceList.isEmpty()) {
            trackingHistoryTaskOccurrenceList.firstOrNull {
                it.taskId == trackingHistoryTaskOccurrenceList[positionInList].task?.objectId
                        && it.objectId == 0L && it.date == date
            } ?: return "0"
        } else taskOccurrenceList[0]

        todayTaskOccurrence.let {
            // Uses the daily result when the task has a positive numerical target and the app
            // setting allows targets, otherwise the time spent, which is the same choice
            // hasNumericalTarget makes.
            value = if ((todayTaskOccurrence.task?.numericalTarget ?: 0.0) > 0.0 && hasNumericalTargetApp() )
                it.dailyResult ?: 0.0
            else getTimeSpent(it)
        }

        // Only days within the first dayForLastPeriodProgress bars feed the week or month sum, and
        // they are added before scaling.
        if (day < dayForLastPeriodProgress) {
            if (isWeekDay) {
                if (lastWeekProgress.size > positionInList)
                    lastWeekProgress[positionInList] = lastWeekProgress[positionInList] + value
            } else {
                if (lastMonthProgress.size > positionInList)
                    lastMonthProgress[positionInList] = lastMonthProgress[positionInList] + value
            }
        }

        value = if (maxValue != 0.0) value.div(maxValue) else 0.0

        return when {
            value > 1.0 -> 1.0
            value < 0.0 -> 0.0
            else -> value
        }.toString()
    }

    /**
     * Returns the largest scale for one day. For each occurrence it takes the larger of the target
     * (numerical target, or duration times 60) and what was done (dailyResult, or the parsed
     * result). Example: target 8 with dailyResult 10 gives 10, and with 5 gives 8; a day with no
     * occurrence gives 0.
     */
    private fun getListMaxValue(day: Int, positionInList: Int): Double {
        val trackingHistoryTaskOccurrenceList =
            this.trackingHistoryTaskOccurrenceList ?: return 0.0
        var value = 0.0

        val date = (removeTime(Date()) ?: Date()).addDays(-day)
        val taskOccurrenceList = getTaskOccurrenceList(
            trackingHistoryTaskOccurrenceList[positionInList].task ?: return 0.0,
            date
        )

        taskOccurrenceList.forEachIndexed { index, taskOccurrence ->
            var currentValue = 0.0
            if (hasNumericalTarget(positionInList)) {
                currentValue = taskOccurrence.task?.numericalTarget ?: 0.0
                val taskOccurrenceDailyResult = taskOccurrence.dailyResult ?: 0.0
                if (currentValue < taskOccurrenceDailyResult)
                    currentValue = taskOccurrenceDailyResult
            } else {
                currentValue = taskOccurrence.task?.duration?.times(60.0) ?: 0.0
                val taskOccurrenceTimeSpent = taskOccurrence.result?.let {
                    if (it.isNullOrEmpty()) 0.0
                    else it.toDouble()
                } ?: 0.0
                if (currentValue < taskOccurrenceTimeSpent)
                    currentValue = taskOccurrenceTimeSpent
            }

            if (value < currentValue)
                value = currentValue
        }

        return value
    }

    /**
     * Returns a month's bar height: the mean of its positive daily values divided by maxValue,
     * clamped to 0..1; it also adds the month's sum to lastYearProgress when asked. Example:
     * positive days 4 and 6 give sum 10 and mean 5, and with maxValue 10 the bar is "0.5".
     */
    private fun getYearSelectedMonthValue(
        dateTime: Date,
        positionInList: Int,
        maxValue: Double,
        needToAddInLastYearValue: Boolean
    ): String {
        var value = 0.0
        val days = mutableListOf<Double>()
        var date = dateTime.getWithDayOfMonth(1)
        // Walks day by day from the first of dateTime's month until the month number changes.
        while (dateTime.getMonthOfYear() == date.getMonthOfYear()) {
            val task = trackingHistoryTaskOccurrenceList?.get(positionInList)?.task
            task?.let {
                val isValueTaskOccurrence: Boolean
                val taskOccurrenceList = getTaskOccurrenceList(task, date)
                // As in getPercent, a stored occurrence wins and the page's unsaved one for the
                // date is the fallback; days with neither add nothing.
                val todayTaskOccurrence = if (taskOccurrenceList.isEmpty()) {
                    val lastTaskOccurrence = trackingHistoryTaskOccurrenceList?.firstOrNull {
                        it.taskId == task.objectId && it.objectId == 0L && it.date == date
                    }
                    isValueTaskOccurrence = lastTaskOccurrence != null
                    lastTaskOccurrence
                } else {
                    isValueTaskOccurrence = true
                    taskOccurrenceList[0]
                }

                if (isValueTaskOccurrence) {
                    value = if ((todayTaskOccurrence?.task?.numericalTarget ?: 0.0) > 0.0 && hasNumericalTargetApp())
                        todayTaskOccurrence?.dailyResult ?: 0.0
                    else getTimeSpent(todayTaskOccurrence)

                    // Zero days are left out, so the mean covers tracked days only.
                    if (value > 0) days.add(value)
                }
            }
            date = date.addDays(1)
        }
        value = 0.0
        days.forEach { value = value.plus(it) }
        if (lastYearProgress.size > positionInList && needToAddInLastYearValue) lastYearProgress[positionInList] =
            lastYearProgress[positionInList] + value

        value = if (maxValue != 0.0) (if (days.isEmpty()) 0.0 else value / days.size).div(maxValue) else 0.0
        value = when {
            (value > 1) -> 1.0
            (value < 0) -> 0.0
            else -> value
        }

        return value.toString()
    }

    /**
     * Returns the month's scale. If some positive daily value exceeds the target, it is the mean
     * of all positive values that month; otherwise it is the target itself. Only stored
     * occurrences are read. Example: target 8 with days 6 and 12 gives 9, and days 6 and 7 give 8.
     */
    private fun getMaxValueYear(dateTime: Date, positionInList: Int): Double {
        var days = mutableListOf<Double>()
        var date = dateTime.getWithDayOfMonth(1)
        val task = trackingHistoryTaskOccurrenceList?.get(positionInList)?.task

        while (dateTime.getMonthOfYear() == date.getMonthOfYear()) {
            task?.let {
                getTaskOccurrenceList(task, date).forEach { occurrence ->
                    var dayResult = 0.0
                    if (hasNumericalTarget(positionInList)) {
                        dayResult = occurrence.dailyResult ?: 0.0
                    } else {
                        dayResult =
                            occurrence.result?.let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
                                ?: 0.0
                    }
                    if (dayResult > 0) days.add(dayResult)
                }
            }
            date = date.addDays(1)
        }
        val listMaxValue = getListMaxValue(days)
        val allDayResult = getAllResultSum(days)

        return when {
            hasNumericalTarget(positionInList) -> {
                val maxValueCurrent = task?.numericalTarget ?: 0.0
                if (listMaxValue > maxValueCurrent && 0 < days.size) {
                    allDayResult / days.size
                } else {
                    maxValueCurrent
                }
            }
            else -> {
                val maxValueCurrent = (task?.duration ?: 0) * 60.0
                if (listMaxValue > maxValueCurrent && 0 < days.size)
                    allDayResult / days.size
                else maxValueCurrent
            }
        }
    }

    /**
     * Maximum of the list, never below 0; an empty list gives 0.
     */
    private fun getListMaxValue(list: List<Double>): Double {
        var max = 0.0
        list.forEach {
            if (it > max)
                max = it
        }
        return max
    }

    /**
     * Sum of the list; an empty list gives 0.
     */
    private fun getAllResultSum(list: List<Double>): Double {
        var allResult = 0.0
        list.forEach {
            allResult += it
        }
        return allResult
    }

    /**
     * Asks occurrencesWithRecurringActivities for this single task on one day and drops Skipped,
     * Missed and Rescheduled entries. allTaskOccurrences must be loaded; when it is null, the !!
     * throws NullPointerException.
     */
    private fun getTaskOccurrenceList(task: Task, day: Date): List<TaskOccurrence> {
        return occurrencesWithRecurringActivities(mutableListOf(task), allTaskOccurrences!!, day)
            .filter {
                it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled"
            }
    }

    fun getTimeSpent(taskOccurrence: TaskOccurrence?): Double {
        taskOccurrence ?: return 0.0
        return (if (taskOccurrence.result.isNullOrEmpty().not()) taskOccurrence.result
        else taskOccurrence.task?.targetValue?.toString() ?: "").let { if (it.isNullOrEmpty()) 0.0 else it.toDouble() }
    }

    /**
     * Formats a page's all-time total, or returns "" while totals do not cover that page. Totals
     * for targets above 10 are truncated to whole numbers, so 12.7 becomes "12"; smaller targets
     * use decimalTrackHabit, and time totals go through decimalTrackHabitDouble and
     * getTimeSpentTimeLogShort.
     */
    private fun getLastPeriodString(positionInList: Int): String {
        if (totalProgress.size <= positionInList) return ""
        val progress = totalProgress[positionInList]
        return (if (hasNumericalTarget(positionInList)) {
            val numerationTargetIsNotFloat = getNumericalTarget(positionInList) > 10.0
            if (numerationTargetIsNotFloat) progress.toLong().toString() else progress.decimalTrackHabit()
        } else progress.decimalTrackHabitDouble().getTimeSpentTimeLogShort())
    }

    /**
     * Applies the same formatting to a period sum, except that time sums go straight to
     * getTimeSpentTimeLogShort.
     */
    private fun getLastPeriodString(period: Double, positionInList: Int): String {
        return (if (hasNumericalTarget(positionInList)) {
            val numerationTargetIsNotFloat = getNumericalTarget(positionInList) > 10.0
            if (numerationTargetIsNotFloat) period.toLong().toString() else period.decimalTrackHabit()
        } else period.getTimeSpentTimeLogShort())
    }

    /**
     * Finds the goal's progress entry for a day. The destructuring takes the first and third
     * components as goal id and date, and the time is removed from the stored date before
     * comparing, so date must be passed without time.
     */
    internal fun getGoalProgress(goal: Goal, date: Date?): GoalProgress? {
        return allGoalProgress?.firstOrNull { (goalId, _, progressDate) ->
            (goalId == goal.objectId && progressDate?.toDate()?.let { removeTime(it) } == date)
        }
    }

    /**
     * Stores a new daily result for a page, moves today's goal progress by the difference, then
     * reloads occurrences and rebuilds the charts.
     */
    fun saveTaskOccurrence(position: Int, dailyResult: Double) =
        GlobalScope.launch(Dispatchers.Main) {
            val taskOccurrence = trackingHistoryTaskOccurrenceList?.get(position)
            // The change is taken before overwriting: old 3 and new 5 give +2, and old 5 and new 2
            // give -3.
            val change = dailyResult - (taskOccurrence?.dailyResult ?: 0.0)
            taskOccurrence?.dailyResult = dailyResult
            taskOccurrence?.save()?.await()
            // Only tasks that buildData linked to a goal move goal progress.
            if (taskOccurrence?.task?.goal != null)
                changeTodayGoalTrack(taskOccurrence.task, change)
            setAllTasksAndUpdate()
            updateTaskOccurrenceFromTrackHistory.value = taskOccurrence
        }

    /**
     * Adds value to today's progress entry of the task's goal; with no goal or no entry for today
     * nothing changes. The save is started but not awaited.
     */
    private fun changeTodayGoalTrack(task: Task?, value: Double) =
        GlobalScope.launch(Dispatchers.Main) {
            val goal = task?.goal ?: return@launch
            val todayGoalTrack = getGoalProgress(goal, removeTime(Date()) ?: Date()) ?: return@launch
            todayGoalTrack.progress = todayGoalTrack.progress + value
            todayGoalTrack.save()
        }

    /**
     * Target label for a page. A numerical target is shown with its unit, as a whole number above
     * 10 (12.0 with unit pages gives "12 pages") or through decimalTrackHabit otherwise; without
     * one, the planned duration is formatted by getTimeSpentTimeLogShort.
     */
    fun getTargetTrackingHistory(position: Int): String {
        if (isNotValidatePosition(position)) return ""
        val numericalTarget = getNumericalTarget(position)
        val unit = trackingHistoryTaskOccurrenceList?.get(position)?.task?.numericalTargetUnit ?: ""
        val duration = trackingHistoryTaskOccurrenceList?.get(position)?.task?.duration ?: 0

        return if (hasNumericalTarget(position)) {
            val numerationTargetIsNotFloat = numericalTarget > 10.0
            (if (numerationTargetIsNotFloat) numericalTarget.toLong().toString() else numericalTarget.decimalTrackHabit()) + " " + unit
        } else duration.getTimeSpentTimeLogShort()
    }

    fun getTrackingHistoryName(position: Int): String {
        if (isNotValidatePosition(position))
            return ""
        return trackingHistoryTaskOccurrenceList?.get(position)?.task?.name ?: ""
    }

    /**
     * Today's progress fraction for a page: dailyResult over the numerical target, clamped to
     * 0..1. Example: 3 of 4 gives 0.75, and 6 of 4 gives 1.
     */
    fun getPercentHistoryItem(position: Int): Float {
        if (isNotValidatePosition(position))
            return 0f
        val value = (getTodayOccurrenceDailyResult(position) / getNumericalTarget(position)).toFloat()
        return when {
            (value > 1) -> 1f
            (value < 0) -> 0f
            else -> value
        }
    }

    fun getTodayOccurrenceDailyResult(position: Int): Double {
        if (isNotValidatePosition(position))
            return 0.0
        return trackingHistoryTaskOccurrenceList?.get(position)?.dailyResult ?: 0.0
    }

    fun getNumericalTarget(position: Int): Double {
        if (isNotValidatePosition(position))
            return 0.0
        return trackingHistoryTaskOccurrenceList?.get(position)?.task?.numericalTarget ?: 0.0
    }

    /**
     * True only when the page's task has a positive numerical target and numericalTargetShowApp
     * allows targets; otherwise the charts use time spent.
     */
    fun hasNumericalTarget(position: Int) = ((getNumericalTarget(position) > 0.0) && hasNumericalTargetApp())

    internal fun hasNumericalTargetApp() = numericalTargetShowApp()


    fun getObject(position: Int): TaskOccurrence? {
        if (isNotValidatePosition(position)) return null
        return trackingHistoryTaskOccurrenceList?.get(position)
    }

    fun getSelectedTrackingHistoryOccurrence(position: Int): TaskOccurrence? {
        if (isNotValidatePosition(position)) return null
        return trackingHistoryTaskOccurrenceList?.get(position)
    }

    /**
     * runBlocking waits for its launched child, so the calling thread blocks until the save
     * finishes and the returned Job is already complete.
     */
    fun saveTask(task: Task): Job = runBlocking { launch { task.save()?.await() } }
    fun saveTaskOccurrence(taskOccurrence: TaskOccurrence): Job =
        runBlocking { launch { taskOccurrence.save()?.await() } }

    /**
     * Compares each page with freshly loaded occurrences and tasks, matched by objectId, and
     * copies over a changed result or task duration, hiding both pickers on that task.
     */
    fun updateTimeLogTasks() = GlobalScope.launch(Dispatchers.Main) {
        val newAllTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        // Tasks are loaded here without filterNotShowTemplate; they are only used for matching by
        // objectId.
        val newAllTasks = Task.get().await()
        var needToUpdate = false
        val size = trackingHistoryTaskOccurrenceList?.size ?: 0
        for (i in 0 until size) {
            val occurrence = trackingHistoryTaskOccurrenceList?.get(i)
            val newOccurrence = occurrence?.let { occur ->
                val matchOccurrenceResult = newAllTaskOccurrences.firstOrNull {
                    occur.objectId == it.objectId
                }
                val resultPair = matchOccurrenceResult?.let {
                    if (occur.result != matchOccurrenceResult.result) {
                        occur.result = matchOccurrenceResult.result
                        occur.task?.showPlannedDurationPicker = false
                        occur.task?.showTimeSpentPicker = false
                        i to occur.also { needToUpdate = true }
                    } else null
                }
                val matchTask = newAllTasks.firstOrNull { occur.task?.objectId == it.objectId }
                // a changed planned duration takes precedence over a changed result
                if (matchTask != null && occur.task?.duration != matchTask.duration) {
                    occur.task?.duration = matchTask.duration
                    occur.task?.showTimeSpentPicker = false
                    occur.task?.showPlannedDurationPicker = false
                    i to occur.also { needToUpdate = true }
                } else resultPair
            }
            // Each changed page is posted with setValue on the main thread, so active observers
            // receive every change, not only the last.
            newOccurrence?.let { updateTimeLogTrackingHistory.value = it }
        }
        // The charts are rebuilt only when something changed.
        if (needToUpdate) setAllTasksAndUpdate()
    }

    /**
     * Scale label for a page's tab: 0 is week, 1 is month, and any other value is year; returns ""
     * until valueList covers the page.
     */
    fun getMaxValueString(position: Int, positionTab: Int): String {
        if (valueList.size <= position) return ""
        val maxValue = when (positionTab) {
            0 -> valueList[position].second.weekProgressValue
            1 -> valueList[position].second.monthProgressValue
            else -> valueList[position].second.yearProgressValue
        }
        return if (hasNumericalTarget(position)) {
            val unit = trackingHistoryTaskOccurrenceList?.get(position)?.task?.numericalTargetUnit ?: ""
            maxValue.decimal() + ' ' + unit
        } else maxValue.getTimeSpentTimeLogShort()
    }

    fun getDuration(position: Int): Int {
        if (isNotValidatePosition(position))
            return 0
        return trackingHistoryTaskOccurrenceList?.get(position)?.task?.duration ?: 0
    }

    /**
     * A page whose occurrence has objectId 0 is saved with its task first and the caches are
     * reloaded before posting. An occurrence with any other objectId is posted at once, and an
     * invalid position posts null.
     */
    fun openTimekeeperPage(position: Int) {
        val taskOccurrence = getObject(position)
        if (taskOccurrence?.objectId == 0L) {
            GlobalScope.launch(Dispatchers.Main) {
                val taskOccurrenceNew = trackingHistoryTaskOccurrenceList?.get(position)
                val occurrenceTask = trackingHistoryTaskOccurrenceList?.get(position)
                val task = occurrenceTask?.task
                taskOccurrenceNew?.save()?.await()
                task?.save()?.await()
                taskOccurrenceNew?.task = task
                taskOccurrenceNew?.let { trackingHistoryTaskOccurrenceList?.set(position, it) }
                allTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
                allTasks = Task.filterNotShowTemplate(Task.get().await()) as MutableList<Task>
                openTimekeeperPage.value = getObject(position)
            }
        } else openTimekeeperPage.value = taskOccurrence
    }

    /**
     * A position counts as valid only while the page list is non-empty and the position is below
     * its size.
     */
    private fun isNotValidatePosition(position: Int): Boolean {
        return trackingHistoryTaskOccurrenceList.isNullOrEmpty()
                || trackingHistoryTaskOccurrenceList!!.size <= position
    }

    /**
     * Drops all caches and resets loadType, so the next initialize runs the fixed-window first
     * pass again, followed by the full pass.
     */
    fun cleanData() {
        allTaskOccurrences = null
        allTasks = null
        allGoals = null
        allGoalProgress = null
        allUnit = null
        recurringTasks = null

        trackingHistoryTaskOccurrenceList = null

        totalProgress = mutableListOf()
        lastWeekProgress = mutableListOf()
        lastMonthProgress = mutableListOf()
        lastYearProgress = mutableListOf()

        allData.clear()
        valueList.clear()
        loadType = LoadType.LOAD_FIRST_DATA
    }

    /**
     * Posts null to every LiveData, so an observer attached later receives null instead of the
     * last screen's values and must handle it.
     */
    fun cleanLiveData() {
        dataSource.postValue(null)
        setTrackingHistoryPager.postValue(null)
        setNameTrackingHistory.postValue(null)
        setTodayDate.postValue(null)
        setTarget.postValue(null)
        setValueToday.postValue(null)
        setPercentHistoryItem.postValue(null)
        openTimekeeperPage.postValue(null)
        updateTimeLogTrackingHistory.postValue(null)
        updateTaskOccurrenceFromTrackHistory.postValue(null)
        setMaxValue.postValue(null)
    }
}
