/*
 * Loads every task occurrence and task once and keeps only the tasks with a non-zero numerical
 * target that fit the app flavor, the habit/routine mode and the on-hold/completed toggles. It
 * turns each of those tasks into chart points of clamped achievement ratios: daily for the last
 * week and month, and monthly averages for the last year. The call order is initialize, then
 * buildData, then initHistory, then setTub, which publishes one of the three lists through
 * dataSource. Changing either toggle reruns buildData, and setTub alone switches the published
 * list without recomputing it.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.results

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class RecurringResultsViewModel : ViewModel() {

    /**
     * Outside the SuccessWizard flavor, this decides whether habits (true) or routines (false) are
     * kept.
     */
    private var isHabit: Boolean = false
    /**
     * Ordinal of the LastPeriod tab last shown, so rebuilds publish the same period again.
     */
    private var selectedTub: Int = 0
    /**
     * The setter rebuilds only when the value actually changes. Before initialize has loaded the
     * tasks, allTasks is null and buildData does nothing.
     */
    var onHoldInclude: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                buildData()
            }
        }
    var completedInclude: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                buildData()
            }
        }

    /**
     * Null means not loaded yet; initialize fetches each list only while it is still null.
     */
    private var allTaskOccurrences: MutableList<TaskOccurrence>? = null
    private var allTasks: MutableList<Task>? = null
    private var recurringTasks: List<Task>? = null
    /**
     * These two lists are always appended in step, so entry i of sortedTaskOccurrences belongs to
     * sortedTasks[i]; getPercent and getYearSelectedMonthValue rely on that pairing.
     */
    private var sortedTaskOccurrences: MutableList<TaskOccurrence>? = null
    private var sortedTasks: MutableList<Task>? = null

    /**
     * Each entry pairs a task's first matching occurrence with (label, ratio in 0..1) points
     * ordered oldest first.
     */
    private val lastWeekList = ArrayList<Pair<TaskOccurrence, List<Pair<String, Double>>>>()
    private val lastMonthList = ArrayList<Pair<TaskOccurrence, List<Pair<String, Double>>>>()
    private val lastYearList = ArrayList<Pair<TaskOccurrence, List<Pair<String, Double>>>>()

    /**
     * The lists are built only on the call that loads allTasks. A later call with a different
     * isHabit stores the flag but does not rebuild until a toggle changes.
     */
    fun initialize(isHabit: Boolean): Job = viewModelScope.launch(Dispatchers.Main) {
        this@RecurringResultsViewModel.isHabit = isHabit

        if (allTaskOccurrences == null) {
            allTaskOccurrences = TaskOccurrence.get().await() as MutableList<TaskOccurrence>
        }

        if (allTasks == null) {
            allTasks = Task.get().await() as MutableList<Task>
            buildData()
        }
    }

    /**
     * Only setTub writes this, so observers receive a period type together with the matching list.
     */
    val dataSource by lazy { MutableLiveData<Pair<TrackingHistoryType, List<Pair<TaskOccurrence, List<Pair<String, Double>>>>>>() }

    private fun buildData() {
        allTasks?.let { allTasks ->
            recurringTasks = allTasks.filter {
                it.occurrences.clear()
                it.isRecurring
            }

            allTaskOccurrences?.let { allTaskOccurrences ->
                sortedTaskOccurrences = ArrayList<TaskOccurrence>()
                sortedTasks = ArrayList<Task>()

                val routineOccurrences = ArrayList<TaskOccurrence>()
                val routineTasks = ArrayList<Task>()

                val habitOccurrences = ArrayList<TaskOccurrence>()
                val habitTasks = ArrayList<Task>()

                allTaskOccurrences.forEach {
                    // Links the occurrence to its task by objectId, or to null when no task
                    // matches.
                    it.task = this.allTasks?.find { task -> task.objectId == it.taskId }
                    // The contains checks keep only the first qualifying occurrence of each task,
                    // so each task appears once. A target of null or 0.0 is rejected because it
                    // would be the divisor of the ratios.
                    if (it.task?.numericalTarget != null
                        && it.task?.numericalTarget != 0.0
                        && it.task != null
                        && !sortedTasks!!.contains(it.task!!)
                        && !routineTasks.contains(it.task!!)
                        && !habitTasks.contains(it.task!!)
                        && checkOnHoldAndCompleted(it.task!!)
                    ) {
                        // The SuccessWizard flavor collects both habits and routines whatever
                        // isHabit says. Other flavors keep only routines when isHabit is false and
                        // only habits when it is true.
                        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                            if (it.task!!.activityType == ActivityType.Routine) {
                                routineOccurrences.add(it)
                                routineTasks.add(it.task!!)
                            } else if (it.task!!.activityType == ActivityType.Habit) {
                                habitOccurrences.add(it)
                                habitTasks.add(it.task!!)
                            }
                        } else if (!isHabit && it.task!!.activityType == ActivityType.Routine) {
                            sortedTaskOccurrences?.add(it)
                            sortedTasks?.add(it.task!!)
                        } else if (isHabit) {
                            if (it.task!!.activityType == ActivityType.Habit) {
                                sortedTaskOccurrences?.add(it)
                                sortedTasks?.add(it.task!!)
                            }
                        }
                    }
                }

                // SuccessWizard shows habits first, then routines
                if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                    sortedTaskOccurrences?.addAll(habitOccurrences)
                    sortedTaskOccurrences?.addAll(routineOccurrences)
                    sortedTasks?.addAll(habitTasks)
                    sortedTasks?.addAll(routineTasks)
                }

                initHistory()
            }
        }
    }

    /**
     * Example: an on-hold task is dropped while onHoldInclude is false and kept once it becomes
     * true; completed tasks follow the same rule with completedInclude.
     */
    private fun checkOnHoldAndCompleted(task: Task): Boolean {
        if (!onHoldInclude && task.isOnHold) {
            return false
        }
        if (!completedInclude && task.isCompleted) {
            return false
        }
        return true
    }

    private fun initHistory() {
        lastWeekList.clear()
        lastMonthList.clear()
        lastYearList.clear()
        sortedTaskOccurrences?.let {
            if (it.isNotEmpty()) {
                // The index i is passed down so the helpers read sortedTasks[i], the task of this
                // occurrence.
                for (i in 0 until it.size) {
                    lastWeekList.add(Pair(it[i], getLastWeek(i)))
                    lastMonthList.add(Pair(it[i], getLastMonth(i)))
                    lastYearList.add(Pair(it[i], getLastYear(i)))
                }
            }
        }
        // Every rebuild keeps showing the tab that was last selected.
        setTub(selectedTub)
    }

    fun setTub(tubPosition: Int) {
        selectedTub = tubPosition
        dataSource.value = when (tubPosition) {
            LastPeriod.LAST_WEEK.ordinal -> Pair(TrackingHistoryType.Week, lastWeekList)
            LastPeriod.LAST_MONTH.ordinal -> Pair(TrackingHistoryType.Month, lastMonthList)
            else -> Pair(TrackingHistoryType.Year, lastYearList)
        }
    }

    private fun getLastWeek(positionInList: Int): List<Pair<String, Double>> {
        val result = ArrayList<Pair<String, Double>>()
        // (0..6).count() is 7, and it = 0 is today. The list is built newest first with weekday
        // labels, then reversed.
        repeat((0..6).count()) {
            val date = DateTime.now().minusDays(it)
                .withTimeAtStartOfDay()
                .toDate()
            val string = date.toStringFormat("EEE")
            result.add(Pair(string, getPercent(it, positionInList)))
        }
        result.reverse()
        return result
    }

    private fun getLastMonth(positionInList: Int): List<Pair<String, Double>> {
        val result = ArrayList<Pair<String, Double>>()
        // 31 days ending today, labelled with the day of the month.
        repeat((0..30).count()) {
            val date = DateTime.now().minusDays(it)
                .withTimeAtStartOfDay()
                .toDate()
            val string = date.toStringFormat("d")
            result.add(Pair(string, getPercent(it, positionInList)))
        }
        result.reverse()
        return result
    }

    private fun getLastYear(positionInList: Int): List<Pair<String, Double>> {
        val result = ArrayList<Pair<String, Double>>()
        // 13 points: the current month plus the 12 before it, each labelled with the month and the
        // year on two lines.
        repeat((0..12).count()) {
            val dateTime = DateTime.now().minusMonths(it)
                .withTimeAtStartOfDay()
            val date = dateTime.toDate()
            val string = date.toStringFormat("MMM\nyyyy")
            val value = getYearSelectedMonthValue(dateTime, positionInList)
            result.add(Pair(string, value))
        }
        result.reverse()
        return result
    }

    /**
     * Asks occurrencesWithRecurringActivities for this single task on the given day and ignores
     * Skipped, Missed and Rescheduled entries. If none remain, it falls back to an occurrence in
     * sortedTaskOccurrences with objectId 0 on that exact date, and the `?: return 0.0` exits the
     * whole function with 0.0 when even that is missing.
     */
    private fun getPercent(day: Int, positionInList: Int): Double {
        return sortedTasks?.let { sortedTasks ->
            val date = DateTime.now().withTimeAtStartOfDay().minusDays(day).toDate()
            val dayTaskOccurrences =
                occurrencesWithRecurringActivities(
                    mutableListOf(sortedTasks[positionInList]),
                    allTaskOccurrences!!,
                    date
                )
                    .filter { it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled" }

            val result = if (dayTaskOccurrences.isEmpty()) {
                sortedTaskOccurrences
                    ?.find { it.taskId == sortedTasks[positionInList].objectId && it.objectId == 0L && it.date == date }
                    ?.let { it.dailyResult ?: 0.0 }
                    ?: return 0.0
            } else {
                // When several occurrences match the day, only the first one's dailyResult counts.
                dayTaskOccurrences[0].let { it.dailyResult ?: 0.0 }
            }

            // Share of the numerical target, clamped to 0..1
            (result / (sortedTasks[positionInList].numericalTarget ?: 1.0))
                .let { if (it > 1.0) 1.0 else if (it < 0.0) 0.0 else it }

        } ?: 0.0
    }

    /**
     * Averages the dailyResult of the days in the month that have an entry, divides by the target
     * and clamps the result. Example: entries of 2 and 4 give an average of 3, and with a target
     * of 4 the point is 0.75.
     */
    private fun getYearSelectedMonthValue(datetime: DateTime, positionInList: Int): Double {
        return sortedTasks?.let { sortedTasks ->
            val results = ArrayList<Double>()
            // The walk starts on the first day of the month, so the current month also counts days
            // after today, which usually have no entry.
            var day = datetime.withDayOfMonth(1).withTimeAtStartOfDay()
            // Walk every day of the month that contains datetime
            while (datetime.monthOfYear == day.monthOfYear) {
                val date = day.toDate()
                val dayTaskOccurrences =
                    occurrencesWithRecurringActivities(
                        mutableListOf(sortedTasks[positionInList]),
                        allTaskOccurrences!!,
                        date
                    )
                        .filter { it.status != "Skipped" && it.status != "Missed" && it.status != "Rescheduled" }

                // Days without any entry are left out of the average rather than counted as zero.
                if (dayTaskOccurrences.isEmpty()) {
                    (sortedTaskOccurrences
                        ?.find { it.taskId == sortedTasks[positionInList].objectId && it.objectId == 0L && it.date == date }
                        ?.let { results.add(it.dailyResult ?: 0.0) } ?: Unit)
                } else {
                    results.add(dayTaskOccurrences[0].dailyResult ?: 0.0)
                }
                day = day.plusDays(1)
            }
            val result =
                (if (results.isEmpty()) 0.0 else (results.sum()) / results.size) / (sortedTasks[positionInList].numericalTarget ?: 1.0
                )
            // This return exits getYearSelectedMonthValue directly from inside the let. A month
            // with no entries yields 0.0.
            return result.let { if (it > 1.0) 1.0 else if (it < 0.0) 0.0 else it }
        } ?: 0.0
    }
}
