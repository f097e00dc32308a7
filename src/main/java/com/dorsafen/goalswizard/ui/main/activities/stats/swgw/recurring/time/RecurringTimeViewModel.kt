/*
 * Turns recurring, scheduled habits and routines into per-task time charts for the last week, the
 * last month and the last year, and publishes one of the three through dataSource. The order of
 * calls is: initialize loads tasks and occurrences, then buildData picks one occurrence per task
 * for today and keeps those whose task has a positive result, then initHistory computes
 * per-position maxima and the fraction series and publishes the selected tab. setTub only swaps
 * between the precomputed lists, while the two include flags rebuild everything. checkUpdateDate
 * reloads and rebuilds only when a shown result or duration changed, and saveAllNewTaskOccurrence
 * persists the occurrences whose objectId is 0L.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.time

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.extensions.getMonthOfYear
import com.dorsafen.goalswizard.extensions.getWithDayOfMonth
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.createOccurrenceForRecurringActivity
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class RecurringTimeViewModel : ViewModel() {
    /**
     * Each triple holds an occurrence, its labelled points with values clamped to 0..1 as a share
     * of the period maximum, and that maximum in the same units as result and duration times 60.
     */
    val dataSource : MutableLiveData<Pair<TrackingHistoryType, MutableList<Triple<TaskOccurrence,  MutableList<Pair<String, Double>>, Double>>>> by lazy {
        MutableLiveData<Pair<TrackingHistoryType, MutableList<Triple<TaskOccurrence,  MutableList<Pair<String, Double>>, Double>>>>()
    }
    private var isHabit = false
    /**
     * Full occurrence list; getTaskOccurrenceList dereferences it with !!, so it must be loaded
     * before any history is built.
     */
    private var allTaskOccurrences: MutableList<TaskOccurrence>? = null
    private var allTasks: MutableList<Task>? = null
    private var recurringTasks: List<Task>? = null
    /**
     * Index i in this list is the positionInList that valueList, the three period lists and every
     * helper below refer to.
     */
    private var sortedTaskOccurrences: MutableList<TaskOccurrence>? = null
    // Per occurrence position: maximum values for week, month and year
    private var valueList : MutableList<Pair<Int, Triple<Double, Double, Double>>> = mutableListOf()
    /**
     * Kept across rebuilds so initHistory republishes the tab that was last selected.
     */
    private var pagerTubPosition = TrackingHistoryType.Week
    /**
     * These are filled in the same order as sortedTaskOccurrences, and setTub publishes these same
     * instances without copying them.
     */
    private val lastWeekList = mutableListOf<Triple<TaskOccurrence, MutableList<Pair<String, Double>>, Double>>()
    private val lastMonthList = mutableListOf<Triple<TaskOccurrence, MutableList<Pair<String, Double>>, Double>>()
    private val lastYearList = mutableListOf<Triple<TaskOccurrence, MutableList<Pair<String, Double>>, Double>>()

    /**
     * Rebuilds only on a real change, and buildData does nothing until initialize has loaded
     * allTasks.
     */
    var onHoldInclude : Boolean = false
        set(value) {
            if (value != field) {
                field = value
                buildData()
            }
        }
    var completedInclude : Boolean = false
        set(value) {
            if (value != field) {
                field = value
                buildData()
            }
        }

    /**
     * The two loads are awaited one after the other on the main thread, so buildData and the
     * LiveData update run there too; template tasks are dropped by filterNotShowTemplate.
     */
    fun initialize(isHabit: Boolean) = GlobalScope.launch (Dispatchers.Main){
        this@RecurringTimeViewModel.isHabit = isHabit
        allTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        allTasks = Task.filterNotShowTemplate(Task.get().await()) as MutableList<Task>
        buildData()
    }

    private fun buildData() {
        allTasks?.let { tasks ->
            // Only recurring, scheduled habits and routines are kept
            recurringTasks = tasks.filter {
                // The filter clears the occurrences list of every task in allTasks, whether or not
                // that task is kept.
                it.occurrences.clear()
                it.isRecurring
                        && (it.activityType == ActivityType.Habit || it.activityType ==
                        ActivityType.Routine)
                        && it.isScheduled
            }

            allTaskOccurrences?.apply {
                sortedTaskOccurrences = mutableListOf()
                val routine = mutableListOf<TaskOccurrence>()
                val habits = mutableListOf<TaskOccurrence>()

                recurringTasks?.forEach { task ->
                    var occurrence =
                        allTaskOccurrences?.find { task.objectId == it.taskId && it.date ==
                                Date().removeTime() }
                    if (occurrence == null) {
                        occurrence = createOccurrenceForRecurringActivity(task, (Date().removeTime() ?: Date()))
                    }
                    occurrence.task = task
                    // The include flags are applied here, so toggling them changes which tasks
                    // reach the chart.
                    if (occurrence.task != null && checkOnHoldAndCompleted(occurrence.task!!)) {
                        // In the SuccessWizard flavor both types are gathered and isHabit is
                        // ignored; other flavors keep only routines when isHabit is false and only
                        // habits when it is true, in recurringTasks order.
                        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                            occurrence.task?.also {
                                if (it.activityType == ActivityType.Routine) {
                                    routine.add(occurrence)
                                } else if (it.activityType == ActivityType.Habit) {
                                    habits.add(occurrence)
                                }
                            }
                        } else {
                            if (
                                !isHabit &&
                                occurrence.task?.activityType == ActivityType.Routine
                            ) {
                                sortedTaskOccurrences?.add(occurrence)
                            } else if (
                                isHabit &&
                                occurrence.task?.activityType == ActivityType.Habit
                            ) {
                                sortedTaskOccurrences?.add(occurrence)
                            }
                        }
                    }
                }

                // Habits go before routines, so chart positions follow that grouping and not task
                // order.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                    sortedTaskOccurrences?.addAll(habits)
                    sortedTaskOccurrences?.addAll(routine)
                }

                // Drops every occurrence whose task has never recorded a positive result, so
                // initHistory sees only tasks with some data.
                sortedTaskOccurrences = sortedTaskOccurrences?.filter {
                    hasResult(it)
                } as MutableList<TaskOccurrence>?

                initHistory()
            }
        }
    }

    private fun hasResult(taskOccurrence: TaskOccurrence) : Boolean {
        if (!taskOccurrence.result.isNullOrEmpty() && (taskOccurrence.result ?: "0").toDouble() > 0.0) {
            return true
        } else {
            allTaskOccurrences?.forEach {
                if (it.taskId == taskOccurrence.taskId && it.objectId != taskOccurrence.objectId) {
                    if (!it.result.isNullOrEmpty() && (it.result ?: "0").toDouble() > 0.0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * An on-hold task passes only if onHoldInclude is set, and a completed task only if
     * completedInclude is set, so a task that is both on hold and completed needs both flags.
     */
    private fun checkOnHoldAndCompleted(task: Task): Boolean {
        if (!onHoldInclude && task.isOnHold) return false
        return completedInclude || !task.isCompleted
    }

    private fun initHistory() {
        // Resets every position's three maxima to 0.0 before they are recomputed for the current
        // list size.
        valueList.clear()
        for (i in 0 until (sortedTaskOccurrences?.size ?: 0))
            valueList.add(Pair(i, Triple(0.0, 0.0, 0.0)))

        lastWeekList.clear()
        lastMonthList.clear()
        lastYearList.clear()

        for (i in 0 until (sortedTaskOccurrences?.size ?: 0)) {
            sortedTaskOccurrences?.get(i)?.also { taskOccurrence ->
                val lastWeekMax = getLastWeekMaxValue(i)
                val lastMonthMax = getLastMonthMaxValue(i)
                val lastYearMax = getLastYearMaxValue(i)

                lastWeekList.add(Triple(taskOccurrence, getLastWeek(i), lastWeekMax))
                lastMonthList.add(Triple(taskOccurrence, getLastMonth(i), lastMonthMax))
                lastYearList.add(Triple(taskOccurrence, getLastYear(i), lastYearMax))
            } ?: return
        }
        val newList = when(pagerTubPosition) {
            TrackingHistoryType.Week -> lastWeekList
            TrackingHistoryType.Month -> lastMonthList
            else -> lastYearList
        }
        // LiveData.setValue must run on the main thread.
        dataSource.value = Pair(pagerTubPosition, newList)
    }

    /**
     * Matches the tab index against LastPeriod ordinals, and any other index falls through to the
     * year view; nothing is recomputed here.
     */
    fun setTub(tubPosition: Int) {
        pagerTubPosition = when (tubPosition) {
            LastPeriod.LAST_WEEK.ordinal -> TrackingHistoryType.Week
            LastPeriod.LAST_MONTH.ordinal -> TrackingHistoryType.Month
            else -> TrackingHistoryType.Year
        }
        val newList = when(tubPosition) {
            LastPeriod.LAST_WEEK.ordinal -> lastWeekList
            LastPeriod.LAST_MONTH.ordinal -> lastMonthList
            else -> lastYearList
        }
        dataSource.value = Pair(pagerTubPosition, newList)
    }

    /**
     * Scans today and the six days before it, keeping the largest daily maximum in the first slot
     * of the position's triple. Because the slot starts at 0.0, the result is never negative.
     */
    private fun getLastWeekMaxValue(positionInList: Int) : Double {
        for (i in 0..6) {
            val listMax = getListMaxValue(i, positionInList)
            if (listMax > valueList[positionInList].second.first) {
                valueList[positionInList] = Pair(
                    valueList[positionInList].first,
                    Triple(
                        listMax, valueList[positionInList].second.second,
                        valueList[positionInList].second.third
                    )
                )
            }
        }
        return if (valueList.size == 0) {
            0.0
        } else {
            valueList[positionInList].second.first
        }
    }

    private fun getLastMonthMaxValue(positionInList: Int) : Double {
        // 0..30 covers 31 days including today.
        for (i in 0..30) {
            val listMax = getListMaxValue(i, positionInList)
            if (listMax > valueList[positionInList].second.second) {
                valueList[positionInList] = Pair(
                    valueList[positionInList].first,
                    Triple(
                        valueList[positionInList].second.first, listMax,
                        valueList[positionInList].second.third
                    )
                )
            }
        }
        return if (valueList.size == 0) {
            0.0
        } else {
            valueList[positionInList].second.second
        }
    }

    /**
     * Covers 13 months, from the current month back to the same month a year earlier. Each month's
     * value comes from getMaxValueYear, which returns a mean or a planned duration, not a single
     * daily peak.
     */
    private fun getLastYearMaxValue(positionInList: Int) : Double {
        for (i in 0..12) {
            val listMax = getMaxValueYear((Date().removeTime() ?: Date()).addMonths(-i),
                positionInList)
            if (listMax > valueList[positionInList].second.third) {
                valueList[positionInList] = Pair(
                    valueList[positionInList].first,
                    Triple(
                        valueList[positionInList].second.first,
                        valueList[positionInList].second.second, listMax
                    )
                )
            }
        }
        return if (valueList.size == 0) {
            0.0
        } else {
            valueList[positionInList].second.third
        }
    }

    /**
     * Builds seven points labelled with the weekday abbreviation ("EEE"), starting at today (i=0)
     * and going back six days.
     */
    private fun getLastWeek(positionInList: Int): MutableList<Pair<String, Double>> {
        val resultHistory = mutableListOf<Pair<String, Double>>()
        val maxValue = if (valueList.size == 0) {0.0} else {valueList[positionInList].second.first}
        for (i in 0..6) {
            resultHistory.add(
                Pair(
                    (Date().removeTime() ?: Date()).addDays(-i)
                        .toStringFormat("EEE"),
                    getPercent(i, positionInList, maxValue)
                )
            )
        }
        // After the reverse, index 0 is six days ago and the last point is today, so the chart
        // reads oldest to newest.
        resultHistory.reverse()
        return resultHistory
    }

    private fun getLastMonth(positionInList: Int): MutableList<Pair<String, Double>> {
        val resultList = mutableListOf<Pair<String, Double>>()
        val maxValue = if (valueList.size == 0) {0.0} else {valueList[positionInList].second.second}
        for (i in 0..30) {
            // The label is the day of the month, so 31 points can repeat a number when the window
            // crosses a month boundary.
            val day : String = (Date().removeTime() ?: Date()).addDays(-i).toStringFormat("d")
            resultList.add(Pair(day, getPercent(i, positionInList, maxValue)))
        }
        resultList.reverse()
        return resultList
    }

    private fun getLastYear(positionInList: Int): MutableList<Pair<String, Double>> {
        val resultHistory = mutableListOf<Pair<String, Double>>()
        val maxValue = if (valueList.size == 0) {0.0} else {valueList[positionInList].second.third}
        for (i in 0..12) {
            val date = (Date().removeTime() ?: Date()).addMonths(-i)
            resultHistory.add(
                Pair(
                    date.toStringFormat("MMM\nyyyy"),
                    getYearSelectedMonthValue(date, positionInList, maxValue)
                )
            )
        }
        resultHistory.reverse()
        return resultHistory
    }

    /**
     * Walks every day of the month from day 1 until the month-of-year changes, collecting positive
     * results. If the largest collected result exceeds duration times 60, it returns their mean,
     * otherwise duration times 60. For example, with duration 10 the threshold is 600: results 300
     * and 900 give max 900 > 600, so the mean 600 is returned, while results 300 and 500 return
     * 600.
     */
    private fun getMaxValueYear(dateTime: Date, positionInList: Int): Double {
        var sequenceDate = dateTime.getWithDayOfMonth(1)
        sortedTaskOccurrences?.get(positionInList)?.also { taskOccurrence ->
            val task = taskOccurrence.task ?: return 0.0
            val timeValue = mutableListOf<Double>()
            while (dateTime.getMonthOfYear() == sequenceDate.getMonthOfYear()) {
                getTaskOccurrenceList(task, sequenceDate).forEach {
                    val value = if (!it.result.isNullOrEmpty()) {
                        it.result?.toDouble() ?: 0.0
                    } else {
                        0.0
                    }
                    if (value > 0.0) {
                        timeValue.add(value)
                    }
                }
                sequenceDate = sequenceDate.addDays(1)
            }

            val listMax = timeValue.getListMaxValue()
            val allResult = timeValue.getAllResultSum()
            val duration = task.duration * 60.0

            return if (listMax > duration && timeValue.size > 0) {
                allResult / timeValue.size
            } else {duration}
        }
        return 0.0
    }

    /**
     * Starts from 0.0, so an empty or all-negative list yields 0.0.
     */
    private fun MutableList<Double>.getListMaxValue(): Double {
        var maxValue = 0.0
        this.forEach {
            if (it > maxValue) {
                maxValue = it
            }
        }
        return maxValue
    }

    private fun MutableList<Double>.getAllResultSum(): Double {
        var allResult = 0.0
        this.forEach {
            allResult += it
        }
        return allResult
    }

    /**
     * Returns the fraction of maxValue spent on the day that is day days before today. It uses the
     * first non-skipped, non-missed, non-rescheduled occurrence for that date, and otherwise an
     * unsaved occurrence (objectId 0L) in sortedTaskOccurrences for that task and date. For
     * example, 450 spent against max 600 gives 0.75, and 900 against 600 is clamped to 1.0.
     */
    private fun getPercent(day : Int, positionInList: Int, maxValue: Double) : Double {
        if (sortedTaskOccurrences == null) return 0.0
        var spendTime = 0.0
        val nextDay = (Date().removeTime() ?: Date()).addDays(-day)
        sortedTaskOccurrences?.get(positionInList)?.also {
            val task = it.task ?: return 0.0
            val taskOccurrenceList = getTaskOccurrenceList(task, nextDay)
            if (taskOccurrenceList.isEmpty()) {
                val occurrence =
                    sortedTaskOccurrences?.find {
                            c -> c.taskId == task.objectId && c.objectId == 0L && c.date == nextDay
                    } ?: return 0.0
                val timeSpent = getTimeSpent(occurrence)
                spendTime = timeSpent
            } else {
                val timeSpent = getTimeSpent(taskOccurrenceList[0])
                spendTime = timeSpent
            }
        }
        // A zero maximum gives 0.0 instead of dividing by zero.
        val result = if (maxValue == 0.0) {0.0} else {spendTime / maxValue}
        return when {
            result > 1.0 -> 1.0
            result < 0.0 -> 0.0
            else -> result
        }
    }

    /**
     * For each counted occurrence on that day, takes the larger of its planned duration times 60
     * and its result, then returns the largest of these. For example, duration 10 with result 450
     * gives 600, and a day with no occurrence gives 0.0.
     */
    private fun getListMaxValue(day : Int, positionInList: Int): Double {
        if (sortedTaskOccurrences == null) return 0.0
        var maxValue = 0.0
        val nextDay = (Date().removeTime() ?: Date()).addDays(-day)
        sortedTaskOccurrences?.get(positionInList)?.also {
            val task = it.task ?: return 0.0
            val taskOccurrenceList = getTaskOccurrenceList(task, nextDay)

            taskOccurrenceList.forEach {
                var max = (it.task?.duration?.toDouble() ?: 0.0) * 60
                val value = if (!it.result.isNullOrEmpty()) {it.result?.toDouble() ?: 0.0} else {0.0}
                if (max < value) max = value
                if (maxValue < max) maxValue = max
            }
        }
        return maxValue
    }

    /**
     * A null occurrence, or a null or empty result, counts as 0.0.
     */
    private fun getTimeSpent(taskOccurrence: TaskOccurrence?): Double =
        taskOccurrence?.result?.let { res -> if (res.isNullOrEmpty()) { 0.0 } else { res.toDouble() } } ?: 0.0

    /**
     * Averages the positive daily times of the month over only the days that have time, then
     * divides by maxValue and clamps to 0..1. For example, days of 300 and 600 average 450, which
     * gives 0.75 against max 600; empty days do not lower the average.
     */
    private fun getYearSelectedMonthValue(selectedMonth : Date, positionInList: Int, maxValue:
        Double): Double {
        if (sortedTaskOccurrences == null) return 0.0
        val timesValue  = mutableListOf<Double>()
        var sequenceDate = selectedMonth.getWithDayOfMonth(1)

        while (selectedMonth.getMonthOfYear() == sequenceDate.getMonthOfYear()) {
            var spendTime = 0.0
            sortedTaskOccurrences?.get(positionInList)?.task?.also {
                val taskOccurrenceList = getTaskOccurrenceList(it, sequenceDate)
                if (taskOccurrenceList.isEmpty()) {
                    val occurrence =
                        sortedTaskOccurrences?.find {
                                c -> c.taskId == it.objectId && c.objectId == 0L && c.date == sequenceDate
                        }
                    occurrence?.also { occur ->
                        spendTime = getTimeSpent(occur)
                    }
                } else {
                    spendTime = getTimeSpent(taskOccurrenceList[0])
                }
            }
            if (spendTime > 0) {
                timesValue.add(spendTime)
            }
            sequenceDate = sequenceDate.addDays(1)
        }
        var allTimeValue = 0.0
        timesValue.forEach { value ->
            allTimeValue += value
        }
        val result = if (maxValue == 0.0) {0.0} else {(if (timesValue.isEmpty()) {0.0} else {allTimeValue / timesValue.size}) /
                maxValue}
        return when {
            result > 1.0 -> 1.0
            result < 0.0 -> 0.0
            else -> result
        }
    }

    private fun getTaskOccurrenceList(task: Task, date: Date) =
        mutableListOf(task).occurrencesWithRecurringActivities(allTaskOccurrences!!, date).filter {
        it.status != "Skipped" &&
                it.status != "Missed" &&
                it.status != "Rescheduled"
    }

    /**
     * Checks only the currently shown occurrences, matched by objectId, for a changed result or a
     * changed task duration. The reloaded data replaces the caches only when something differs;
     * otherwise it is discarded.
     */
    fun checkUpdateDate() = GlobalScope.launch (Dispatchers.Main) {
        val newAllTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        val newAllTasks = Task.get().await()
        var updated = false
        for (i in 0 until (sortedTaskOccurrences?.size ?: 0)) {
            sortedTaskOccurrences?.get(i)?.also { occurrence ->
                val newOccurrence =
                    newAllTaskOccurrences.find { occurrence.objectId == it.objectId }
                if (newOccurrence != null && occurrence.result != newOccurrence.result) {
                    updated = true
                }
                val task = newAllTasks.find { occurrence.task?.objectId == it.objectId }
                if (task != null && occurrence.task?.duration != task.duration) {
                    updated = true
                }
            }
        }
        if (updated) {
            allTaskOccurrences = newAllTaskOccurrences
            // Comparison used the unfiltered task list, but only the template-filtered list is
            // stored for rebuilding.
            allTasks = Task.filterNotShowTemplate(newAllTasks) as MutableList<Task>
            buildData()
        }
    }

    /**
     * runBlocking blocks the calling thread while each occurrence with objectId 0L is saved, one
     * after another.
     */
    fun saveAllNewTaskOccurrence() = runBlocking {
        sortedTaskOccurrences?.forEach {
            if (it.objectId == 0L) it.save().await()
        }
    }
}
