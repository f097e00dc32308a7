/*
 * Loads tasks, task occurrences, goals, goal progress and units into nullable caches and builds
 * the data behind two pagers: one for tracking the selected date and one for tracking history.
 * initialize fills the caches once; buildData then links tasks to goals and units and makes
 * index-aligned lists for the selected-day pages. initHistory reorders those pages so the current
 * page comes first and builds today's occurrences, totals and week, month and year chart series
 * into dataSource. The save methods write occurrences and move goal progress by the change, and
 * the UI is signalled through LiveData values that clean resets to null.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType
import com.dorsafen.goalswizard.wizard.createOccurrenceForRecurringActivity
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.database.models.Unit

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * Most per-page state is held in parallel lists that share one index, so any code that adds or
 * removes an entry in one of them must keep the others in step. The LiveData values are set with
 * value, so these methods must run on the main thread.
 */
class TrackHabitViewModel : ViewModel() {
    /**
     * Set only by the first initialize call after construction or clean; later calls keep it even
     * when they pass another date.
     */
    private var selectedDate: Date? = null
    /**
     * Each cache below is null until loaded; initialize skips a load when the field is already
     * set, so only clean or updateTaskOccurrenceList bring in fresh rows.
     */
    private var allTaskOccurrences: MutableList<TaskOccurrence>? = null
    private var allTasks: MutableList<Task>? = null
    private var allGoals: MutableList<Goal>? = null
    private var allGoalProgress: MutableList<GoalProgress>? = null
    private var allUnit: MutableList<Unit>? = null
    /**
     * Tasks of the selected-day occurrences, in the same order; occurrences without a task add
     * nothing here.
     */
    private var taskListTrackHabit: MutableList<Task>? = null
    /**
     * The same tasks reordered by initHistory, with the task of selectedTrackHabitPage first.
     */
    private var taskListTrackingHistory: MutableList<Task>? = null
    private var selectedDayTaskOccurrenceList: MutableList<TaskOccurrence>? = null
    private var listSortedTrackingHistory: MutableList<TaskOccurrence>? = null
    /**
     * One entry per history task holding that task's occurrence on currentDate, or null when it
     * has none; saveTodayTaskOccurrence fills a null slot.
     */
    private var todayTaskOccurrenceList: MutableList<TaskOccurrence?>? = null
    private var recurringTasks: MutableList<Task>? = null
    /**
     * Job from the last reload after a new today occurrence; clean cancels it so a late reload
     * cannot rebuild state after the reset.
     */
    private var reloadJob: Job? = null

    /**
     * Page count for both pagers, taken from the size of selectedDayTaskOccurrenceList.
     */
    var itemCount: Int = 0

    /**
     * Numerical targets of the track-habit tasks, 0.0 when a task has none.
     */
    private var targetCountTrackHabit: MutableList<Double>? = null
    private var targetCountTrackingHistory: MutableList<Double>? = null
    /**
     * Daily results as loaded or last saved, one per selected-day occurrence, so the UI can
     * compare a typed value with the stored one.
     */
    private var initialDailyResult: MutableList<Double>? = null
    /**
     * Pending change per track-habit page, started at 0.0; changeGoalTrack applies it to goal
     * progress on save and the save then zeroes it.
     */
    private var differenceValue: MutableList<Double>? = null
    /**
     * differenceValue reordered like the history pages, the selected page's value first.
     */
    private var differenceValueTrackingHistory: MutableList<Double>? = null
    /**
     * Index into the selected-day lists; initHistory moves this page to the front of the history
     * pages.
     */
    var selectedTrackHabitPage: Int = 0
    private var taskObjectId: Long = 0
    /**
     * Sums per history position: totalProgress covers every loaded occurrence of the task; the
     * other three are rebuilt for each position by initHistory.
     */
    private var totalProgress: MutableList<Double> = mutableListOf()
    private var lastWeekProgress: MutableList<Double> = mutableListOf()
    private var lastMonthProgress: MutableList<Double> = mutableListOf()
    private var lastYearProgress: MutableList<Double> = mutableListOf()
    /**
     * Fixed at first access and kept for the view model's lifetime, so "today" does not move past
     * midnight while it lives.
     */
    val currentDate: Date? by lazy {
        Date()
    }

    /**
     * One entry per history position: the position, then a list of (period type, (chart points as
     * label and ratio, (period sum text, total text))).
     */
    private val allData =
        mutableListOf<Pair<Int, List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>>>()

    val dataSource by lazy {
        MutableLiveData<List<Pair<Int, List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>>>>()
    }

    /**
     * The pager values carry a page count; each Boolean signal is only ever set to true here (and
     * to null by clean) to tell the UI to read again through the getters.
     */
    val setTrackHabitPager by lazy {
        MutableLiveData<Int>()
    }

    val setTrackingHistoryPager by lazy {
        MutableLiveData<Int>()
    }

    val setNameTrackHabit by lazy {
        MutableLiveData<Boolean>()
    }

    val setNameTrackingHistory by lazy {
        MutableLiveData<Boolean>()
    }

    val setDate by lazy {
        MutableLiveData<Boolean>()
    }

    val setTodayDate by lazy {
        MutableLiveData<String>()
    }

    val setDifference by lazy {
        MutableLiveData<Boolean>()
    }

    val setTarget by lazy {
        MutableLiveData<Boolean>()
    }

    val editTextInputType by lazy {
        MutableLiveData<Boolean>()
    }

    val setValue by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Carries the daily result just saved for today when today is also the selected date.
     */
    val setValueSaveTodayOccurrence by lazy {
        MutableLiveData<Double>()
    }

    val setValueToday by lazy {
        MutableLiveData<Boolean>()
    }

    val setPercentHistoryItem by lazy {
        MutableLiveData<Boolean>()
    }

    val updateResult by lazy {
        MutableLiveData<Boolean>()
    }

    val openTrackingHistoryPage by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Runs in GlobalScope on the main dispatcher, so each await suspends without blocking and
     * later steps see the loaded lists; the returned Job lets the caller wait for it. A
     * taskObjectId of 0 or below loads the shared caches but builds no pages.
     */
    fun initialize(
        taskObjectId: Long,
        selectedDate: Long,
        updateHistoryPage: Boolean = false
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        if (this@TrackHabitViewModel.selectedDate == null) {
            this@TrackHabitViewModel.selectedDate = Date(selectedDate)
        }
        if (allTaskOccurrences == null) {
            // The loaded list is cast to MutableList because later code appends to these caches in
            // place.
            allTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        }
        if (allGoals == null) {
            allGoals = Goal.get().await() as MutableList<Goal>
        }
        if (allGoalProgress == null) {
            allGoalProgress = GoalProgress.get().await() as MutableList<GoalProgress>
        }
        if (allUnit == null) {
            allUnit = Unit.get().await() as MutableList<Unit>
        }
        if (taskObjectId > 0) {
            this@TrackHabitViewModel.taskObjectId = taskObjectId
            // buildData runs only on the call that first loads the tasks; the history, opened from
            // the track habit screen, is built from what that screen loaded.
            if (allTasks == null) {
                allTasks = Task.get().await() as MutableList<Task>
                buildData(updateHistoryPage)
            } else if (updateHistoryPage) initHistory(true)
        }
    }

    /**
     * Does nothing until allTasks is loaded; the lists it builds are the ones the track habit
     * getters read, and initHistory reads them too.
     */
    private fun buildData(updateHistoryPage: Boolean) {
        if (allTasks != null) {
            // Links each goal to its unit by id; a goal with no matching unit gets null, which the
            // goal-progress rules read as an empty unit name.
            allGoals?.forEach { goal ->
                goal.unitObject = allUnit?.firstOrNull { unit -> unit.objectId == goal.unit }
            }

            allTasks?.forEach { task ->
                task.goal = allGoals?.firstOrNull { goal -> goal.objectId == task.goalId }
            }

            // map runs before filter, so occurrences are cleared on every task, recurring or not,
            // before the recurring ones are kept.
            allTasks?.let {
                recurringTasks = ArrayList(it.map { task ->
                    task.occurrences.clear()
                    return@map task
                }.filter { t -> t.isRecurring })
            }

            if (recurringTasks != null && allTaskOccurrences != null) {
                //set list task occurrence for selected date
                selectedDayTaskOccurrenceList =
                    initTaskOccurrenceList(taskObjectId, recurringTasks!!, selectedDate ?: Date())

                //initialize list for tracking page, get from list for selected date
                taskListTrackHabit = mutableListOf()
                // One result per occurrence, 0.0 when none is stored, so this list has the same
                // indices as selectedDayTaskOccurrenceList.
                initialDailyResult = mutableListOf()
                selectedDayTaskOccurrenceList?.forEach {
                    if (it.task != null) {
                        taskListTrackHabit?.add(it.task!!)
                    }
                    initialDailyResult?.add(it.dailyResult ?: 0.0)
                }

                // The pager signal is sent before the target and difference lists below are built;
                // all of this runs in one main-thread call, so the UI reads them only after it
                // returns.
                itemCount = selectedDayTaskOccurrenceList?.count() ?: 0
                setTrackHabitPager.value = itemCount
                setNameTrackHabit.value = true
                setDate.value = true

                targetCountTrackHabit = mutableListOf()
                differenceValue = mutableListOf()

                // One target and one zero difference per track-habit task, in the same order as
                // taskListTrackHabit.
                taskListTrackHabit?.forEach { task ->
                    targetCountTrackHabit?.add(task.numericalTarget ?: 0.0)
                    differenceValue?.add(0.0)
                }

                setValue.value = true
                setDifference.value = true
                editTextInputType.value = true
                setTarget.value = true

                if (updateHistoryPage) {
                    initHistory(true)
                }
            }
        }
    }

    /**
     * Builds the occurrences of all given recurring tasks on the date, drops those with status
     * Skipped, Missed or Rescheduled, and puts the first occurrence of taskObjectId at the front.
     * Example: occurrences of tasks 5, 7 and 9 with taskObjectId 7 give the order 7, 5, 9. The
     * front entry is not added twice because contains uses equals.
     */
    private fun initTaskOccurrenceList(
        taskObjectId: Long,
        recurringTasks: List<Task>,
        date: Date
    ): MutableList<TaskOccurrence> {
        val list = occurrencesWithRecurringActivities(
            recurringTasks,
            allTaskOccurrences!!,
            date
        ).filter {
            it.status != "Skipped"
                && it.status != "Missed"
                && it.status != "Rescheduled"
        }
        //the occurrence of the given task goes first
        val first = list.firstOrNull { it.taskId == taskObjectId }
        val items = mutableListOf<TaskOccurrence>()
        if (first != null) {
            items.add(first)
        }
        list.forEach {
            if (!items.contains(it)) {
                items.add(it)
            }
        }
        return items
    }

    /**
     * Needs buildData to have run first: recurringTasks and differenceValue are dereferenced with
     * !!. updateAllInfo also refreshes today's date text and the track habit name signal.
     */
    fun initHistory(updateAllInfo: Boolean) {
        listSortedTrackingHistory = mutableListOf()

        //nothing for the selected date: fall back to the tracked task
        if (selectedDayTaskOccurrenceList.isNullOrEmpty()) {
            // Takes the first loaded occurrence of the task, whatever its date.
            val singleOccurrence = allTaskOccurrences?.firstOrNull {
                it.taskId == taskObjectId
            }
            val task = allTasks?.firstOrNull {
                it.objectId == taskObjectId
            }
            if (singleOccurrence != null) {
                singleOccurrence.task = task
            }
            if (singleOccurrence != null) {
                // A null selected-day list, rather than an empty one, takes none of these adds
                // through the safe calls, so itemCount becomes 0.
                selectedDayTaskOccurrenceList?.add(singleOccurrence)
                initialDailyResult?.add(singleOccurrence.dailyResult ?: 0.0)
            }

            if (task != null) {
                taskListTrackHabit?.add(task)
            }
            itemCount = selectedDayTaskOccurrenceList?.count() ?: 0

            targetCountTrackHabit = mutableListOf()
            differenceValue = mutableListOf()

            taskListTrackHabit?.forEach { t ->
                targetCountTrackHabit?.add(t.numericalTarget ?: 0.0)
                differenceValue?.add(0.0)
            }
        }

        //set first list of sorted
        if ((selectedDayTaskOccurrenceList?.size ?: 0) > selectedTrackHabitPage) {
            val singleOccurrence = selectedDayTaskOccurrenceList?.get(
                selectedTrackHabitPage
            )
            if (singleOccurrence != null) {
                listSortedTrackingHistory?.add(singleOccurrence)
            }
        }

        //set sorted list from added
        selectedDayTaskOccurrenceList?.forEach {
            if (listSortedTrackingHistory?.contains(it) == false) {
                listSortedTrackingHistory?.add(it)
            }
        }

        //now update taskList with sorted list
        taskListTrackingHistory = mutableListOf()
        listSortedTrackingHistory?.forEach {
            if (it.task != null) {
                taskListTrackingHistory?.add(it.task!!)
            }
        }

        //update target list
        targetCountTrackingHistory = mutableListOf()
        taskListTrackingHistory?.forEach { t ->
            targetCountTrackingHistory?.add(t.numericalTarget ?: 0.0)
        }

        //today's occurrence for each task
        todayTaskOccurrenceList = mutableListOf()
        // For each history task, builds today's occurrences of every recurring task and keeps the
        // first one for this task, so each index holds one occurrence or null.
        taskListTrackingHistory?.forEach { task ->
            val taskOccurrence = initTaskOccurrenceList(task.objectId, recurringTasks!!, currentDate ?: Date())
                .firstOrNull { it.taskId == task.objectId }
            if (taskOccurrence != null) {
                todayTaskOccurrenceList?.add(taskOccurrence)
            } else {
                todayTaskOccurrenceList?.add(null)
            }
        }

        //update list, synchronize with sorted
        differenceValueTrackingHistory = mutableListOf()
        // Same reordering as the pages: the selected page's difference first, then the rest in
        // order. Example: differences 1, 2, 3 with page 1 selected give 2, 1, 3. differenceValue
        // must hold selectedTrackHabitPage.
        differenceValueTrackingHistory?.add(differenceValue!![selectedTrackHabitPage])

        for (j in differenceValue!!.indices) {
            if (j != selectedTrackHabitPage) {
                differenceValueTrackingHistory?.add(differenceValue!![j])
            }
        }

        setTrackingHistoryPager.value = itemCount
        setNameTrackingHistory.value = true

        if (updateAllInfo) {
            setTodayDate.value =
                currentDate?.toStringFormat("MMM dd, yyyy")
            setNameTrackHabit.value = true
        }
        setPercentHistoryItem.value = true
        setValueToday.value = true

        // Must run before the loop, because the total text in each chart period reads
        // totalProgress.
        initTotalProgress()

        allData.clear()
        // Each period builder adds into lastWeekProgress, lastMonthProgress or lastYearProgress at
        // this position before its sum text is formatted.
        for (position in 0 until taskListTrackingHistory?.count()!!) {
            val taskData = mutableListOf<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>()

            // The three sum lists are made again for every position, so each position's sums start
            // from 0.0 and earlier positions' sums are dropped once formatted.
            lastWeekProgress = MutableList(taskListTrackingHistory?.count() ?: 0) { 0.0 }
            lastMonthProgress = MutableList(taskListTrackingHistory?.count() ?: 0) { 0.0 }
            lastYearProgress = MutableList(taskListTrackingHistory?.count() ?: 0) { 0.0 }

            taskData.add(getLastWeek(position))
            taskData.add(getLastMonth(position))
            taskData.add(getLastYear(position))

            allData.add(Pair(position, taskData))
        }
        // The same allData list object is posted each time; updateDataSource posts it again
        // without rebuilding.
        dataSource.value = allData
    }

    /**
     * Sums the daily results of every loaded occurrence of each history task, any date, with null
     * results as 0.0. Example: loaded results 2 and 3 plus an unsaved selected-day result of 1
     * give a total of 6.
     */
    private fun initTotalProgress() {
        totalProgress = MutableList(taskListTrackingHistory?.count() ?: 0) { 0.0 }
        for (i in 0 until taskListTrackingHistory?.count()!!) {
            val taskId = taskListTrackingHistory?.get(i)?.objectId ?: 0
            allTaskOccurrences?.forEach { to ->
                if (to.taskId == taskId)
                    totalProgress[i] += to.dailyResult ?: 0.0
            }
            // On top of the loaded occurrences, this also adds the task's selected-day occurrence
            // when it is not one of them.
            totalProgress[i] += selectedDayTaskOccurrenceList?.firstOrNull { to ->
                to.taskId == taskId && allTaskOccurrences?.none { it === to } != false
            }?.dailyResult ?: 0.0
        }
    }

    private fun getLastWeek(positionInList: Int): Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>> {
        val weekData = mutableListOf<Pair<String, Double>>()

        // Covers 7 days, with day = 0 being today. The list is reversed afterwards so the chart runs
        // from oldest to newest.
        for (day in 0 until 7) {
            // Labels are short weekday names of each day at its start.
            weekData.add(
                Pair(
                    DateTime.now().minusDays(day)
                        .withTimeAtStartOfDay().toDate().toStringFormat("EEE")!!,
                    getPercent(day, positionInList, true)
                )
            )
        }
        weekData.reverse()

        // First text is the sum over the 7 days, built up by getPercent with isWeekDay true;
        // second is the all-time total.
        val dateCount = Pair(
            getLastPeriodString(lastWeekProgress[positionInList], positionInList),
            getLastPeriodString(positionInList)
        )

        return Pair(TrackingHistoryType.Week, Pair(weekData, dateCount))
    }

    /**
     * Builds 31 daily points, today and the 30 days before it, labelled by day of month and
     * reversed to run oldest to newest; the month sum is built up by getPercent with isWeekDay
     * false.
     */
    private fun getLastMonth(positionInList: Int): Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>> {
        val monthData = mutableListOf<Pair<String, Double>>()

        for (day in 0..30) {
            monthData.add(
                Pair(
                    DateTime.now().minusDays(day)
                        .withTimeAtStartOfDay().toDate().toStringFormat("d")!!,
                    getPercent(day, positionInList, false)
                )
            )
        }
        monthData.reverse()

        val dateCount = Pair(
            getLastPeriodString(lastMonthProgress[positionInList], positionInList),
            getLastPeriodString(positionInList)
        )

        return Pair(TrackingHistoryType.Month, Pair(monthData, dateCount))
    }

    /**
     * Builds 13 monthly points, from the current month back to the same month a year earlier, each
     * labelled with month and year on two lines and reversed to run oldest to newest.
     */
    private fun getLastYear(positionInList: Int): Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>> {
        val yearData = mutableListOf<Pair<String, Double>>()

        // Each month is passed as a date in that month; getYearSelectedMonthValue walks the whole
        // month, days after today included.
        for (month in 0..12) {
            DateTime.now().minusMonths(month)
                .withTimeAtStartOfDay().let {
                    yearData.add(
                        Pair(
                            it.toDate().toStringFormat("MMM\nyyyy")!!,
                            getYearSelectedMonthValue(
                                it,
                                positionInList
                            )
                        )
                    )
                }
        }
        yearData.reverse()

        val period = Pair(
            getLastPeriodString(lastYearProgress[positionInList], positionInList),
            getLastPeriodString(positionInList)
        )

        return Pair(
            TrackingHistoryType.Year,
            Pair(yearData, period)
        )

    }

    /**
     * Gives one chart point: the task's daily result on the day that is day days before today, as
     * a share of its target clamped to 0..1. Example: result 3 with target 4 gives 0.75; result 6
     * gives 1.0. The result is also added to the week or month sum chosen by isWeekDay.
     */
    private fun getPercent(day: Int, positionInList: Int, isWeekDay: Boolean): Double {
        return if (taskListTrackingHistory == null) {
            0.0
        } else {
            val date =
                DateTime.now().withTimeAtStartOfDay().minusDays(day).toDate()

            val taskOccurrences = occurrencesWithRecurringActivities(
                mutableListOf(taskListTrackingHistory!![positionInList]),
                allTaskOccurrences!!,
                date
            ).filter {
                // The same status filter as the selected-day list, so skipped, missed or
                // rescheduled days count as no result.
                it.status != "Skipped"
                    && it.status != "Missed"
                    && it.status != "Rescheduled"
            }

            val dailyResult = if (taskOccurrences.isEmpty()) {
                // No loaded occurrence matched: falls back to an unsaved selected-day occurrence
                // (objectId 0) for this task dated exactly at the start of that day.
                val taskOccurrence = selectedDayTaskOccurrenceList?.firstOrNull {
                    it.taskId == taskListTrackingHistory!![positionInList].objectId
                        && it.objectId == 0L
                        && it.date == date
                }
                if (taskOccurrence == null) {
                    // Returns from getPercent at once, so a day with no occurrence adds nothing to
                    // the sums.
                    return 0.0
                } else {
                    taskOccurrence.dailyResult ?: 0.0
                }
            } else {
                // Only the first occurrence of the day is counted.
                taskOccurrences[0].dailyResult ?: 0.0
            }

            if (isWeekDay) {
                lastWeekProgress[positionInList] += dailyResult
            } else {
                lastMonthProgress[positionInList] += dailyResult
            }

            // A target of 0 gives Infinity for a positive result, which the clamp turns into 1.0,
            // and NaN for a zero result, which passes through the clamp unchanged.
            val result = dailyResult / targetCountTrackingHistory!![positionInList]
            when {
                result > 1 -> 1.0
                result < 0 -> 0.0
                else -> result
            }
        }
    }

    /**
     * Averages the task's daily results over the days of the month that have an occurrence,
     * divides by the target and clamps to 0..1. Example: days with 2, 4 and 0 give a sum of 6 and
     * a mean of 2; with target 4 the point is 0.5. The month sum is added to lastYearProgress.
     */
    private fun getYearSelectedMonthValue(
        dateTime: DateTime,
        positionInList: Int
    ): Double =
        if (taskListTrackHabit == null) {
            0.0
        } else {
            var isContain = false

            val daysOfMonth = mutableListOf<Double>()

            // Starts at day 1 of dateTime's month and stops once adding a day moves into the next
            // month.
            var date = dateTime.withDayOfMonth(1).withTimeAtStartOfDay()

            while (dateTime.monthOfYear == date.monthOfYear) {
                val taskOccurrences =
                    occurrencesWithRecurringActivities(
                        mutableListOf(taskListTrackingHistory!![positionInList]),
                        allTaskOccurrences!!,
                        date.toDate()
                    ).filter {
                        it.status != "Skipped"
                            && it.status != "Missed"
                            && it.status != "Rescheduled"
                    }

                var dailyResult = 0.0

                // The same fallback as getPercent: an unsaved selected-day occurrence dated
                // exactly on this day.
                if (taskOccurrences.isEmpty()) {
                    val taskOccurrence =
                        selectedDayTaskOccurrenceList?.firstOrNull {
                            it.taskId == taskListTrackingHistory!![positionInList].objectId
                                && it.objectId == 0L
                                && it.date == date.toDate()
                        }
                    if (taskOccurrence != null) {
                        isContain = true
                        dailyResult = taskOccurrence.dailyResult ?: 0.0
                    }
                } else {
                    isContain = true
                    dailyResult = taskOccurrences[0].dailyResult ?: 0.0
                }
                // Only days with an occurrence enter the average; days without one do not lower
                // it.
                if (isContain) {
                    daysOfMonth.add(dailyResult)
                    isContain = false
                }
                date = date.plusDays(1)
            }

            var dailyResultsMonth = 0.0

            daysOfMonth.forEach {
                dailyResultsMonth += it
            }

            lastYearProgress[positionInList] += dailyResultsMonth

            // A month with no such days gives 0.0 before the division.
            val ratio = (if (daysOfMonth.isEmpty()) 0.0 else dailyResultsMonth / daysOfMonth.size) /
                    targetCountTrackingHistory!![positionInList]

            when {
                ratio > 1 -> 1.0
                ratio < 0 -> 0.0
                else -> ratio
            }
        }

    /**
     * Targets above 10 show whole numbers, cut down by toLong. Example: target 20 with a total of
     * 37.6 shows 37. Smaller targets go through decimalTrackHabit.
     */
    private fun getLastPeriodString(positionInList: Int): String =
        if (targetCountTrackingHistory!![positionInList] > 10) {
            totalProgress[positionInList].toLong().toString()
        } else {
            totalProgress[positionInList].decimalTrackHabit()
        }

    /**
     * The same formatting rule, applied to a period sum instead of the total.
     */
    private fun getLastPeriodString(period: Double, positionInList: Int): String =
        if (targetCountTrackingHistory!![positionInList] > 10) {
            period.toLong().toString()
        } else {
            period.decimalTrackHabit()
        }

    /**
     * Saves every selected-day page in order. changeGoalTrack must run before setDifference,
     * because it reads the pending difference that setDifference then clears to 0.0.
     */
    fun saveSelectedTaskOccurrence() {
        val count = selectedDayTaskOccurrenceList?.count() ?: 0
        for (j in 0 until count) {
            val singleOccurrenceTask = selectedDayTaskOccurrenceList?.get(j)?.task
            changeGoalTrack(j, singleOccurrenceTask)

            selectedDayTaskOccurrenceList?.get(j)?.save()
            // Saved: one of the loaded occurrences (the history counts it there), its change no longer pending.
            selectedDayTaskOccurrenceList?.get(j)?.let { o -> if (allTaskOccurrences?.none { it === o } == true) allTaskOccurrences?.add(o) }
            setDifference(j, 0.0)
            // The saved result becomes the new baseline that the UI compares typed values with.
            initialDailyResult?.set(j, selectedDayTaskOccurrenceList?.get(j)?.dailyResult ?: 0.0)
        }
    }

    /**
     * Applies the pending difference of a page to the goal's progress for the selected date.
     */
    private fun changeGoalTrack(position: Int, task: Task?) {
        if (task == null || task.goal == null) {
            return
        }

        // Goes on only when the goal's target type is discrete and the unit name or the task's
        // unit is empty, or when the goal's unit name equals the task's unit; every other case
        // returns.
        if (!(task.goal?.targetType == "discrete"
                && (task.goal!!.unitObject?.name.isNullOrEmpty() || task.numericalTargetUnit.isEmpty()))
            && !task.goal!!.unitObject?.name.equals(task.numericalTargetUnit)
        ) {
            return
        }

        val change = differenceValue?.get(position) ?: 0.0
        // The date goes through a MM/dd/yyyy string and back so it has no time part, which is how
        // getGoalProgress compares dates.
        val selectedDateStr = (selectedDate ?: Date()).toStringFormat("MM/dd/yyyy")
        val goalProgress =
            task.goal?.let { getGoalProgress(it, selectedDateStr?.toDate()) }
        if (goalProgress != null) {
            // A zero change saves nothing. A negative change is floored at 0. Example: progress 3
            // with a change of -5 is saved as 0.
            if (change > 0) {
                goalProgress.progress = goalProgress.progress + change
                goalProgress.save()
            } else if (change < 0) {
                goalProgress.progress = goalProgress.progress + change

                if (goalProgress.progress < 0) {
                    goalProgress.progress = 0.0
                }
                goalProgress.save()
            }
        } else {
            // With no progress row for that date, only a positive change creates one; negative
            // changes are dropped.
            if (change > 0) {
                GoalProgress(task.goal!!.objectId, change, selectedDateStr).save()
            }
        }
    }

    //Goal progress
    private fun getGoalProgress(goal: Goal, date: Date?): GoalProgress? {
        // First row for the goal whose stored date, with its time removed, equals date;
        // allGoalProgress must be loaded.
        return allGoalProgress!!.firstOrNull { gp ->
            gp.goalId == goal.objectId && gp.date?.toDate()?.removeTime() == date
        }
    }

    /**
     * position indexes the history lists, whose order differs from the track habit pages. The
     * history's pending difference is cleared first because the value is being saved now.
     */
    fun saveTodayTaskOccurrence(position: Int, dailyResult: Double) {
        val singleOccurrence = todayTaskOccurrenceList?.get(position)
        differenceValueTrackingHistory?.set(position, 0.0)
        if (singleOccurrence != null) {
            // The goal receives the change, not the new value. Example: an old result of 2 and a
            // new one of 5 add 3.
            val change = dailyResult - (singleOccurrence.dailyResult ?: 0.0)
            singleOccurrence.dailyResult = dailyResult

            // Dates are compared to the millisecond, so this holds when both are the same instant.
            if (currentDate == selectedDate) {
                var selectedSingleOccurrence: TaskOccurrence? = null
                var index = 0
                // The last selected-day entry for this task wins; its page gets the new result, a
                // zero difference and a new baseline.
                selectedDayTaskOccurrenceList!!.forEachIndexed { i, t ->
                    if (t.taskId == singleOccurrence.taskId) {
                        selectedSingleOccurrence = t
                        index = i
                    }
                }
                differenceValue?.set(index, 0.0)
                selectedSingleOccurrence?.dailyResult = dailyResult
                initialDailyResult?.set(index, dailyResult)

                setValueSaveTodayOccurrence.value = dailyResult
            }

            // Keeps the loaded copy with the same task and date in step, so totals and charts
            // built from allTaskOccurrences show the new value.
            allTaskOccurrences?.firstOrNull {
                it.taskId == singleOccurrence.taskId && it.date == singleOccurrence.date
            }?.dailyResult = dailyResult

            singleOccurrence.save()

            if (singleOccurrence.task?.goal != null) {
                changeTodayGoalTrack(singleOccurrence.task, change)
            }
            // Rebuilds the history and charts without refreshing the date text or the track habit
            // name.
            initHistory(false)
        } else {
            // No occurrence today: creates and saves one for currentDate, counts the whole value
            // as the goal change, fills the null slot, then reloads in the background.
            taskListTrackingHistory?.let {
                val task = it[position]
                val to = createOccurrenceForRecurringActivity(
                    task, currentDate ?: Date()
                )
                to.dailyResult = dailyResult
                to.save()

                val tmpTask = allTasks?.firstOrNull { t ->
                    t.objectId == to.taskId
                }

                changeTodayGoalTrack(tmpTask, dailyResult)

                todayTaskOccurrenceList?.set(position, to)

                reloadJob = updateTaskOccurrenceList()
            }
        }
    }

    /**
     * Same rule and same arithmetic as changeGoalTrack, but dated currentDate, with the change
     * passed in instead of read from differenceValue.
     */
    private fun changeTodayGoalTrack(task: Task?, value: Double) {
        if (task == null || task.goal == null) {
            return
        }

        if (!(task.goal?.targetType == "discrete"
                && (task.goal!!.unitObject?.name.isNullOrEmpty() || task.numericalTargetUnit.isEmpty()))
            && !task.goal!!.unitObject?.name.equals(task.numericalTargetUnit)
        ) {
            return
        }

        // Stops without a change when the date cannot be formatted.
        val selectedDateStr = (currentDate ?: Date()).toStringFormat("MM/dd/yyyy") ?: return
        val goalProgress =
            task.goal?.let { getGoalProgress(it, selectedDateStr.toDate()) }
        if (goalProgress != null) {
            if (value > 0) {
                goalProgress.progress = goalProgress.progress + value
                goalProgress.save()
            } else if (value < 0) {
                goalProgress.progress = goalProgress.progress + value

                if (goalProgress.progress < 0) {
                    goalProgress.progress = 0.0
                }
                goalProgress.save()
            }
        } else {
            if (value > 0) {
                GoalProgress(task.goal!!.objectId, value, selectedDateStr).save()
            }
        }
    }

    /**
     * Reloads all occurrences so the new one gets its stored id, then rebuilds both the pages and
     * the history.
     */
    private fun updateTaskOccurrenceList(): Job = GlobalScope.launch(Dispatchers.Main) {
        val reloaded = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        // Skips the rebuild when the job has been cancelled, as clean does, so a cleared view
        // model is not filled again.
        if (!isActive) return@launch
        allTaskOccurrences = reloaded
        buildData(false)
        initHistory(false)
    }

    /**
     * Each getter below returns 0.0, an empty string or null for a missing list or an index out of
     * range, so the UI can ask for any page.
     */
    fun getTargetCountTrackHabit(position: Int): Double {
        return when {
            targetCountTrackHabit == null -> 0.0
            targetCountTrackHabit!!.isEmpty() -> 0.0
            position >= targetCountTrackHabit!!.count() -> 0.0
            else -> targetCountTrackHabit!![position]
        }
    }

    fun getTargetCountTrackingHistory(position: Int): Double {
        return when {
            targetCountTrackingHistory == null -> 0.0
            targetCountTrackingHistory!!.isEmpty() -> 0.0
            position >= targetCountTrackingHistory!!.count() -> 0.0
            else -> targetCountTrackingHistory!![position]
        }
    }

    fun getTargetTrackHabit(position: Int): String {
        return when {
            targetCountTrackHabit == null -> ""
            targetCountTrackHabit!!.isEmpty() -> ""
            position >= targetCountTrackHabit!!.count() -> ""
            taskListTrackHabit == null -> ""
            taskListTrackHabit!!.isEmpty() -> ""
            position >= taskListTrackHabit!!.count() -> ""
            taskListTrackHabit != null -> {
                // Targets above 10 show as whole numbers; otherwise the decimalTrackHabit text is
                // shown, or "0.0" when the task has no target. Example: target 12.0 with unit km
                // gives "12 km".
                val message = if (targetCountTrackHabit!![position] > 10) {
                    (taskListTrackHabit!![position].numericalTarget ?: 0.0).toLong()
                        .toString()
                } else {
                    (taskListTrackHabit!![position].numericalTarget?.decimalTrackHabit() ?: 0.0)
                        .toString()
                }
                message + " " + taskListTrackHabit!![position].numericalTargetUnit
            }
            else -> ""
        }
    }

    fun getTargetTrackingHistory(position: Int): String {
        return when {
            targetCountTrackingHistory == null -> ""
            targetCountTrackingHistory!!.isEmpty() -> ""
            position >= targetCountTrackingHistory!!.count() -> ""
            taskListTrackingHistory == null -> ""
            taskListTrackingHistory!!.isEmpty() -> ""
            position >= taskListTrackingHistory!!.count() -> ""
            taskListTrackingHistory != null -> {
                val message = if (targetCountTrackingHistory!![position] > 10) {
                    (taskListTrackingHistory!![position].numericalTarget ?: 0.0).toLong()
                        .toString()
                } else {
                    (taskListTrackingHistory!![position].numericalTarget?.decimalTrackHabit() ?: 0.0)
                        .toString()
                }
                message + " " + taskListTrackingHistory!![position].numericalTargetUnit
            }
            else -> ""
        }
    }

    fun getTrackHabitName(position: Int): String {
        return when {
            taskListTrackHabit == null -> ""
            taskListTrackHabit!!.isEmpty() -> ""
            position >= taskListTrackHabit!!.count() -> ""
            else -> taskListTrackHabit!![position].name ?: ""
        }
    }

    fun getTrackingHistoryName(position: Int): String {
        return when {
            taskListTrackingHistory == null -> ""
            taskListTrackingHistory!!.isEmpty() -> ""
            position >= taskListTrackingHistory!!.count() -> ""
            else -> taskListTrackingHistory!![position].name ?: ""
        }
    }

    fun getSelectedDate(): String {
        return if (selectedDate != null)
            selectedDate!!.toStringFormat("MMM dd, yyyy") ?: ""
        else ""
    }

    /**
     * Today's result, plus any positive pending history difference, as a share of the task's
     * target, clamped to 0..1; a null target counts as 1.0. Example: today 2, difference 1, target
     * 6 gives 0.5.
     */
    fun getPercentHistoryItem(position: Int): Float {
        return when {
            todayTaskOccurrenceList == null -> 0.0f
            todayTaskOccurrenceList!!.isEmpty() -> 0.0f
            position >= todayTaskOccurrenceList!!.count() -> 0.0f
            taskListTrackingHistory == null -> 0.0f
            taskListTrackingHistory!!.isEmpty() -> 0.0f
            position >= taskListTrackingHistory!!.count() -> 0.0f
            else -> {
                val currentValue = getTodayOccurrenceDailyResult(position)
                val result =
                    (currentValue / (taskListTrackingHistory!![position].numericalTarget ?: 1.0))
                        .toFloat()
                when {
                    result > 1.0f -> 1.0f
                    result < 0.0f -> 0.0f
                    else -> result
                }
            }
        }

    }

    fun getTodayOccurrenceDailyResult(position: Int): Double {
        return when {
            todayTaskOccurrenceList == null -> 0.0
            todayTaskOccurrenceList!!.isEmpty() -> 0.0
            position >= todayTaskOccurrenceList!!.count() -> 0.0
            differenceValueTrackingHistory == null -> 0.0
            differenceValueTrackingHistory!!.isEmpty() -> 0.0
            position >= differenceValueTrackingHistory!!.count() -> 0.0
            else -> {
                val value = todayTaskOccurrenceList!![position]?.dailyResult ?: 0.0
                val difference =
                    if (differenceValueTrackingHistory!![position] < 0.0) 0.0
                    else differenceValueTrackingHistory!![position]
                value + difference
            }
        }
    }

    fun getDifference(position: Int): Double {
        return when {
            differenceValue == null -> 0.0
            differenceValue!!.isEmpty() -> 0.0
            position >= differenceValue!!.count() -> 0.0
            else -> {
                val difference = differenceValue!![position]

                // Negative pending differences read as 0.0 here too, while the stored negative
                // value is still what changeGoalTrack applies.
                if (difference < 0.0) 0.0
                else difference
            }
        }
    }

    /**
     * Positions out of range are ignored.
     */
    fun setDifference(position: Int, newValue: Double) {
        if (differenceValue != null && differenceValue!!.isNotEmpty()
            && position < differenceValue!!.count()
        ) {
            differenceValue!![position] = newValue
        }
    }

    /**
     * Changes only the occurrence in memory; saveSelectedTaskOccurrence writes it to storage.
     */
    fun setSelectedDayTaskOccurrenceListDailyResult(position: Int, newValue: Double) {
        if (selectedDayTaskOccurrenceList != null && selectedDayTaskOccurrenceList!!.isNotEmpty()
            && position < selectedDayTaskOccurrenceList!!.count()
        ) {
            selectedDayTaskOccurrenceList!![position].dailyResult = newValue
        }
    }

    fun getInitialDailyResult(position: Int): Double {
        return when {
            initialDailyResult == null -> 0.0
            initialDailyResult!!.isEmpty() -> 0.0
            position >= initialDailyResult!!.count() -> 0.0
            else -> initialDailyResult!![position]
        }
    }

    fun updateResult() {
        updateResult.value = true
    }

    fun openTrackingHistoryPage() {
        openTrackingHistoryPage.value = true
    }

    /**
     * Null when the page has no task.
     */
    fun getTaskObjectId(position: Int): Long? = taskListTrackHabit?.getOrNull(position)?.objectId

    fun updateDataSource() {
        dataSource.value = allData
    }

    /**
     * Cancels the reload before clearing, then drops every cache so the next initialize loads
     * fresh data; each LiveData is set to null so observers see the reset.
     */
    fun clean() {
        reloadJob?.cancel()
        selectedDate = null
        allTaskOccurrences = null
        allTasks = null

        allGoals = null
        allGoalProgress = null
        allUnit = null

        taskListTrackHabit = null
        taskListTrackingHistory = null
        selectedDayTaskOccurrenceList = null
        listSortedTrackingHistory = null
        todayTaskOccurrenceList = null
        recurringTasks = null

        itemCount = 0

        targetCountTrackHabit = null
        targetCountTrackingHistory = null
        initialDailyResult = null
        differenceValue = null
        selectedTrackHabitPage = 0

        totalProgress = mutableListOf()
        lastWeekProgress = mutableListOf()
        lastMonthProgress = mutableListOf()
        lastYearProgress = mutableListOf()

        allData.clear()
        dataSource.value = null
        setTrackHabitPager.value = null
        setTrackingHistoryPager.value = null
        setNameTrackHabit.value = null
        setNameTrackingHistory.value = null
        setDate.value = null
        setTodayDate.value = null
        setDifference.value = null
        setTarget.value = null
        editTextInputType.value = null
        setValue.value = null
        setValueSaveTodayOccurrence.value = null
        setValueToday.value = null
        setPercentHistoryItem.value = null
        updateResult.value = null
        openTrackingHistoryPage.value = null
    }
}
