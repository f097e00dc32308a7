/*
 * Builds completion statistics for one-off tasks and for occurrences of recurring tasks, and
 * publishes them as rows of ActivityViewStateModel through dataSetLiveData. Two LiveData inputs
 * feed the mediator: a menu selection that picks the period and a task list that is split by its
 * recurring flag. Each emission caches its value in a field and rebuilds the whole data set.
 * Nothing is published until both inputs have emitted at least once. Weekly and monthly rows are
 * counted day by day, walking back from today, while yearly rows come from helpers that group
 * counts by month.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.pw.todo

import android.app.Application
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityViewStateModel
import com.dorsafen.goalswizard.wizard.CompletedVSAllObject
import com.dorsafen.goalswizard.wizard.calculateYearlyStatsWithActivities
import com.dorsafen.goalswizard.wizard.calculateYearlyStatsWithOccurrences
import com.dorsafen.goalswizard.wizard.occurrencesOfRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import kotlinx.coroutines.runBlocking

class ToDoStatsViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Both fonts are loaded once, when the view model is built; the !! makes construction fail if
     * getFont returns null.
     */
    private val fontSFProTextSemibold = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    /**
     * Holds the string resource id taken from the selected menu item; buildDataSet compares it
     * with the three stats string ids to choose a period.
     */
    private var type: Int? = null
    /**
     * Null means the task source has not emitted yet, and buildDataSet treats it as a signal to
     * wait.
     */
    private var toDoS: List<Task>? = null
    private var recurrings: List<Task>? = null
    /**
     * These cache the last list computed for each period, but only the list that was just computed
     * is published.
     */
    private var weeklyStatsViewModels: List<ActivityViewStateModel>? = null
    private var monthlyStatsViewModels: List<ActivityViewStateModel>? = null
    private var yearlyStatsViewModels: List<ActivityViewStateModel>? = null

    val dataSetLiveData = MediatorLiveData<List<ActivityViewStateModel>>()
    /**
     * Created on first access; observers receive whatever day timestamp is posted to it.
     */
    val openTimeLogPage: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    fun removeTypeSource(typeSource: LiveData<MenuItem>) {
        dataSetLiveData.removeSource(typeSource)
    }

    fun addTypeSource(typeSource: LiveData<MenuItem>) {
        // Removing first lets the same LiveData be added again, because MediatorLiveData.addSource
        // throws when a source is already registered with a different observer.
        dataSetLiveData.removeSource(typeSource)
        dataSetLiveData.addSource(typeSource) {
            // The menu item's id is narrowed to Int so that it can be matched against R.string
            // ids.
            type = it.id.toInt()
            buildDataSet()
        }
    }

    fun addTaskSource(taskSource: LiveData<List<Task>>) {
        dataSetLiveData.removeSource(taskSource)
        dataSetLiveData.addSource(taskSource) {
            // Comparing with == false and == true means a task whose flag is null lands in neither
            // list.
            toDoS = it.filter { it.isRecurring == false }
            recurrings = it.filter { it.isRecurring == true }
            buildDataSet()
        }
    }

    private fun buildDataSet() {
        // runBlocking blocks the observer's thread until the rows are built and assigned.
        runBlocking {
            // Local copies give non-null snapshots of the fields; if any input is still missing,
            // the method returns and keeps the previously published value.
            val type = type ?: return@runBlocking
            val toDoS = toDoS ?: return@runBlocking
            val recurrings = recurrings ?: return@runBlocking

            // All occurrence lists from the helper's entries are flattened into one list, whatever
            // their keys.
            val occurrences = arrayListOf<TaskOccurrence>()
            occurrencesOfRecurringActivities(recurrings).forEach {
                occurrences.addAll(it.value)
            }

            // An unrecognised type publishes null, which clears the list that observers see.
            dataSetLiveData.value =
                when (type) {
                    R.string.last_week_stats -> {
                        weeklyStatsViewModels = calculateWeeklyStats(toDoS!!, occurrences)
                        weeklyStatsViewModels
                    }
                    R.string.last_month_stats -> {
                        monthlyStatsViewModels = calculateMonthlyStats(toDoS!!, occurrences)
                        monthlyStatsViewModels
                    }
                    R.string.last_year_stats -> {
                        yearlyStatsViewModels = calculateYearlyStats(toDoS!!, occurrences)
                        yearlyStatsViewModels
                    }
                    else -> null
                }
        }
    }

    private fun calculateWeeklyStats(toDoS: List<Task>, occurrences: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = arrayListOf<ActivityViewStateModel>()
        val calendar: Calendar = Calendar.getInstance()
        val completedVSAllList = arrayListOf<CompletedVSAllObject>()

        // Index 0 is today and index 6 is six days ago. The calendar moves back a day even when
        // removeTime returns null, so the days stay aligned and that day is simply dropped.
        for (i in 1..7) {
            val currentDate = removeTime(calendar.time)
            if (currentDate != null) {
                val completedVSAllObject = CompletedVSAllObject(date = currentDate)
                for (toDO in toDoS) {
                    // A task counts only when its date is exactly equal to the time-stripped day
                    // value.
                    if (toDO.date != null && toDO.date!! == currentDate) {
                        completedVSAllObject.allTasksCount += 1
                        if (toDO.status == "Completed") {
                            completedVSAllObject.completedTasksCount += 1
                        }
                    }
                }
                for (occurrence in occurrences) {
                    // Skipped and Rescheduled occurrences are left out of both the completed count
                    // and the total.
                    if (occurrence.status != "Skipped" && occurrence.status != "Rescheduled" && occurrence.date != null && occurrence.date!! == currentDate) {
                        // An occurrence that repeats within a day adds its progress, so
                        // perDayFrequency 3 with completionCount 2 adds 2 of 3. Any other
                        // occurrence adds 1 to the total, plus 1 to completed if its status is
                        // Completed.
                        if (occurrence.repeatsMoreThanOncePerDay) {
                            completedVSAllObject.completedTasksCount += occurrence.completionCount
                            completedVSAllObject.allTasksCount += occurrence.perDayFrequency
                        } else {
                            completedVSAllObject.allTasksCount += 1
                            if (occurrence.status == "Completed") {
                                completedVSAllObject.completedTasksCount += 1
                            }
                        }
                    }
                }
                completedVSAllList.add(completedVSAllObject)
            }
            calendar.add(Calendar.DATE, -1)
        }

        completedVSAllList.forEachIndexed { i, obj ->
            result.add(
                ActivityViewStateModel().apply {
                    // The first row is labelled Today; the others show the full weekday name.
                    title = if (i == 0) "Today" else obj.date.toStringFormat("EEEE")
                    // For 2 completed out of 5, the prefix "2 / 5" has length 5, so characters 0
                    // to 5 are styled semibold and the regular font starts at 6, just after the
                    // space.
                    labelText = "${obj.completedTasksCount} / ${obj.allTasksCount} activities".run {
                        setTextAppearance(
                            fontSFProTextSemibold,
                            end = "${obj.completedTasksCount} / ${obj.allTasksCount}".length
                        ).setTextAppearance(
                            fontSFProTextRegular,
                            start = "${obj.completedTasksCount} / ${obj.allTasksCount}".length + 1
                        )
                    }
                    // With no activities, percent keeps the model's default. Integer division
                    // truncates, so 2 of 3 gives 66.
                    if (obj.allTasksCount > 0) {
                        percent = obj.completedTasksCount * 100 / obj.allTasksCount
                    }

                    // Stores the day's epoch milliseconds.
                    date = obj.date.time
                }
            )
        }

        return result
    }

    /**
     * Counts each day the same way as calculateWeeklyStats, only over a longer span and with a
     * different title format.
     */
    private fun calculateMonthlyStats(toDoS: List<Task>, occurrences: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = arrayListOf<ActivityViewStateModel>()
        val calendar: Calendar = Calendar.getInstance()
        val completedVSAllList = arrayListOf<CompletedVSAllObject>()

        // Covers today back to 29 days ago, a rolling window rather than a calendar month.
        for (i in 1..30) {
            val currentDate = removeTime(calendar.time)
            if (currentDate != null) {
                val completedVSAllObject = CompletedVSAllObject(date = currentDate)
                for (toDO in toDoS) {
                    if (toDO.date != null && toDO.date!! == currentDate) {
                        completedVSAllObject.allTasksCount += 1
                        if (toDO.status == "Completed") {
                            completedVSAllObject.completedTasksCount += 1
                        }
                    }
                }
                for (occurrence in occurrences) {
                    if (occurrence.status != "Skipped" && occurrence.status != "Rescheduled" && occurrence.date != null && occurrence.date!! == currentDate) {
                        if (occurrence.repeatsMoreThanOncePerDay) {
                            completedVSAllObject.completedTasksCount += occurrence.completionCount
                            completedVSAllObject.allTasksCount += occurrence.perDayFrequency
                        } else {
                            completedVSAllObject.allTasksCount += 1
                            if (occurrence.status == "Completed") {
                                completedVSAllObject.completedTasksCount += 1
                            }
                        }
                    }
                }
                completedVSAllList.add(completedVSAllObject)
            }
            calendar.add(Calendar.DATE, -1)
        }

        for (obj in completedVSAllList) {
            result.add(
                ActivityViewStateModel().apply {
                    // Every row, including today's, is titled with the short month and day, for
                    // example "Mar 5".
                    title = obj.date.toStringFormat("MMM d")
                    labelText = "${obj.completedTasksCount} / ${obj.allTasksCount} activities".run {
                        setTextAppearance(
                            fontSFProTextSemibold,
                            end = "${obj.completedTasksCount} / ${obj.allTasksCount}".length
                        ).setTextAppearance(
                            fontSFProTextRegular,
                            start = "${obj.completedTasksCount} / ${obj.allTasksCount}".length + 1
                        )
                    }
                    if (obj.allTasksCount > 0) {
                        percent = obj.completedTasksCount * 100 / obj.allTasksCount
                    }

                    date = obj.date.time
                }
            )
        }

        return result
    }

    /**
     * Produces one row per month entry in the to-do statistics, with the occurrence counts added
     * in.
     */
    private fun calculateYearlyStats(toDoS: List<Task>, occurrences: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = arrayListOf<ActivityViewStateModel>()
        val calendar: Calendar = Calendar.getInstance()
        // The to-do month entries drive the output. An occurrence month with no matching to-do
        // entry is never shown.
        val toDoSYearlyStats = calculateYearlyStatsWithActivities(toDoS)
        val occurrencesYearlyStats = calculateYearlyStatsWithOccurrences(occurrences)

        // Merge the occurrence counts into the matching month of the to-do stats
        toDoSYearlyStats.forEach {
            toDoSYearly ->
            occurrencesYearlyStats.forEach {
                occurrenceYearly ->
                if (toDoSYearly.year == occurrenceYearly.year && toDoSYearly.month == occurrenceYearly.month) {
                    // The to-do entries are changed in place; if one month matched two occurrence
                    // entries, both would be added.
                    toDoSYearly.completedObjectsCount += occurrenceYearly.completedObjectsCount
                    toDoSYearly.allObjectsCount += occurrenceYearly.allObjectsCount
                }
            }
        }

        toDoSYearlyStats.forEach {
            // The day is reset to 1 before the year and month are set, so that on the 31st,
            // setting a shorter month does not roll over into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, it.year)
            // it.month goes straight into Calendar.MONTH, which counts January as 0.
            calendar.set(Calendar.MONTH, it.month)

            val completedObjectsCount = it.completedObjectsCount
            val allObjectsCount = it.allObjectsCount
            result.add(
                ActivityViewStateModel().apply {
                    // The title is only the full month name, so the same month in two years gets
                    // the same title.
                    title = calendar.time.toStringFormat("MMMM")
                    labelText = "$completedObjectsCount / $allObjectsCount activities".run {
                        setTextAppearance(
                            fontSFProTextSemibold,
                            end = "$completedObjectsCount / $allObjectsCount".length
                        ).setTextAppearance(
                            fontSFProTextRegular,
                            start = "$completedObjectsCount / $allObjectsCount".length + 1
                        )
                    }
                    // Yearly rows leave percent at its default when the total is zero, and they
                    // never set a date.
                    if (allObjectsCount > 0) {
                        percent = completedObjectsCount * 100 / allObjectsCount
                    }
                }
            )
        }

        return result
    }
}
