/*
 * Computes completion statistics for one-off tasks and for occurrences of recurring tasks over
 * three spans: the last seven days, the last thirty days and one row per month. It publishes each
 * span through a MediatorLiveData. A task LiveData attached with addTaskSource splits every
 * emission into one-off and recurring lists and calls buildDataSet. buildDataSet expands the
 * recurring tasks into occurrences and runs the weekly, monthly and yearly calculators. It then
 * sets the live data three times in the order week, month, year, so observers must use the Int in
 * each pair to pick the page.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

import android.app.Application

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.ui.main.activities.ActivityStatePagePosition
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityViewStateModel
import com.dorsafen.goalswizard.wizard.CompletedVSAllObject
import com.dorsafen.goalswizard.wizard.calculateYearlyStatsWithActivities
import com.dorsafen.goalswizard.wizard.calculateYearlyStatsWithOccurrences
import com.dorsafen.goalswizard.wizard.occurrencesOfRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.runBlocking

class ToDoStatsViewModelSWGW(app: Application) : AndroidViewModel(app) {

    /**
     * The first value is an ActivityStatePagePosition ordinal and the second holds the rows for
     * that page.
     */
    val dataSetLiveData = MediatorLiveData<Pair<Int, List<ActivityViewStateModel>>>()
    private var weeklyStatsList: List<ActivityViewStateModel>? = null
    private var monthlyStatsList: List<ActivityViewStateModel>? = null
    private var yearlyStatsList: List<ActivityViewStateModel>? = null
    /**
     * Both fonts are loaded once at construction, and the !! makes the constructor throw if a font
     * resource can't be loaded.
     */
    private val fontSFProTextSemibold = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!
    /**
     * Both lists stay null until the first emission from a task source, and buildDataSet publishes
     * nothing while either one is null.
     */
    private var toDoS: List<Task>? = null
    private var recurrings: List<Task>? = null

    fun addTaskSource(taskSource: LiveData<List<Task>>) {
        // addSource throws if the same LiveData is already attached with a different observer, and
        // each call creates a new lambda, so the old registration is removed first to let a source
        // be passed again.
        dataSetLiveData.removeSource(taskSource)
        dataSetLiveData.addSource(taskSource) { it ->
            this.toDoS = it.filter { !it.isRecurring }
            this.recurrings = it.filter { it.isRecurring }

            buildDataSet()
        }
    }

    /**
     * runBlocking holds the calling thread until the body finishes, and the value setter below
     * must be called on the main thread.
     */
    fun buildDataSet(): Unit = runBlocking {

        toDoS?.let { t ->
            recurrings?.let { r ->
                val completedTasksSource = ArrayList<TaskOccurrence>()

                // Only the occurrence lists from each pair are kept and merged into one list, so
                // later counts don't tell apart which recurring task an occurrence came from.
                occurrencesOfRecurringActivities(r)
                    .forEach { (_, u) -> completedTasksSource.addAll(u) }


                weeklyStatsList = calculateWeeklyStats(t, completedTasksSource)
                monthlyStatsList = calculateMonthlyStats(t, completedTasksSource)
                yearlyStatsList = calculateYearlyStats(t, completedTasksSource)


                dataSetLiveData.value = Pair(ActivityStatePagePosition.Week.ordinal, weeklyStatsList!!)
                dataSetLiveData.value = Pair(ActivityStatePagePosition.Month.ordinal, monthlyStatsList!!)
                dataSetLiveData.value = Pair(ActivityStatePagePosition.Year.ordinal, yearlyStatsList!!)
            }
        }

    }


    /**
     * Walks back one day at a time starting from today, so index 0 is today. For each day it
     * counts matching one-off tasks and occurrences, then turns the counts into display rows.
     */
    private fun calculateWeeklyStats(toDoS: List<Task>, completedTasksSource: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = ArrayList<ActivityViewStateModel>()

        val calendar = Calendar.getInstance()

        val stats = ArrayList<CompletedVSAllObject>()
        (1..7).forEach {
            // Tasks match the day only by equality with this time-stripped date, so their stored
            // dates must carry no time part. If removeTime returns null, that day is left out and
            // the list gets shorter.
            removeTime(calendar.time)?.let {
                val completedVSAllObject = CompletedVSAllObject(
                    date = it
                )

                toDoS.forEach { element ->
                    if (element.date != null && element.date == it) {
                        completedVSAllObject.apply {
                            allTasksCount++
                            if (element.status == "Completed")
                                completedTasksCount++
                        }
                    }
                }

                // Skipped and Rescheduled occurrences add to neither count. An occurrence that
                // repeats more than once per day adds its completionCount and perDayFrequency; for
                // example, 2 completions out of 3 per day adds 2 / 3.
                completedTasksSource.forEach { element ->
                    if (element.status != "Skipped" && element.status != "Rescheduled") {
                        if (element.date != null && element.date == it) {
                            completedVSAllObject.apply {
                                if (element.repeatsMoreThanOncePerDay) {
                                    completedTasksCount += element.completionCount
                                    allTasksCount += element.perDayFrequency
                                } else {
                                    allTasksCount++
                                    if (element.status == "Completed")
                                        completedTasksCount++
                                }
                            }
                        }
                    }
                }

                stats.add(completedVSAllObject)
            }

            // The calendar moves back a day even when the day was skipped, so the rows always stay
            // within the last seven calendar days.
            calendar.add(Calendar.DATE, -1)
        }


        stats.forEachIndexed { index, it ->
            val item = ActivityViewStateModel()

            item.title = if (index == 0) "Today" else it.date.toStringFormat("EEEE")
            // For "2 / 5" the text has length 5, so characters 0 to 5 are semibold and the regular
            // style starts at 6, after the space.
            val text = "${it.completedTasksCount} / ${it.allTasksCount}"
            // Counts in semibold, the trailing word in regular
            item.labelText = "$text activities"
                .setTextAppearance(fontSFProTextSemibold, end = text.length)
                .setTextAppearance(fontSFProTextRegular, start = text.length + 1)

            // When there are no tasks, percent keeps the model's default, which avoids dividing by
            // zero. Integer division truncates, so 2 of 3 gives 66.
            if (it.allTasksCount > 0)
                item.percent = it.completedTasksCount * 100 / it.allTasksCount

            item.date = it.date.time

            result.add(item)
        }

        return result
    }

    /**
     * Uses the same counting as the weekly version over thirty days back from today. Titles use
     * the "MMM d" format, and no row is labelled Today.
     */
    private fun calculateMonthlyStats(toDoS: List<Task>, completedTasksSource: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = ArrayList<ActivityViewStateModel>()

        val calendar = Calendar.getInstance()

        val stats = ArrayList<CompletedVSAllObject>()
        (1..30).forEach {
            removeTime(calendar.time)?.let {
                val completedVSAllObject = CompletedVSAllObject(
                    date = it
                )

                toDoS.forEach { element ->
                    if (element.date != null && element.date == it) {
                        completedVSAllObject.apply {
                            allTasksCount++
                            if (element.status == "Completed")
                                completedTasksCount++
                        }
                    }
                }

                completedTasksSource.forEach { element ->
                    if (element.status != "Skipped" && element.status != "Rescheduled") {
                        if (element.date != null && element.date == it) {
                            completedVSAllObject.apply {
                                if (element.repeatsMoreThanOncePerDay) {
                                    completedTasksCount += element.completionCount
                                    allTasksCount += element.perDayFrequency
                                } else {
                                    allTasksCount++
                                    if (element.status == "Completed")
                                        completedTasksCount++
                                }
                            }
                        }
                    }
                }

                stats.add(completedVSAllObject)
            }

            calendar.add(Calendar.DATE, -1)
        }


        stats.forEach {
            val item = ActivityViewStateModel()
            item.title = it.date.toStringFormat("MMM d")
            val text = "${it.completedTasksCount} / ${it.allTasksCount}"
            item.labelText = "$text activities"
                .setTextAppearance(fontSFProTextSemibold, end = text.length)
                .setTextAppearance(fontSFProTextRegular, start = text.length + 1)

            if (it.allTasksCount > 0)
                item.percent = it.completedTasksCount * 100 / it.allTasksCount

            item.date = it.date.time

            result.add(item)
        }

        return result
    }

    /**
     * Per-month totals come from the helper for one-off tasks, and the occurrence totals are added
     * to the entry with the same year and month. A month that appears only in the occurrence
     * totals gets no row.
     */
    private fun calculateYearlyStats(toDoS: List<Task>, completedTasksSource: List<TaskOccurrence>): List<ActivityViewStateModel> {
        val result = ArrayList<ActivityViewStateModel>()

        val calendar = Calendar.getInstance()

        val stats = calculateYearlyStatsWithActivities(toDoS)

        val statsWithRecurrings = calculateYearlyStatsWithOccurrences(completedTasksSource)

        stats.forEach {s ->
            statsWithRecurrings.forEach { sr ->
                if (s.year == sr.year && s.month == sr.month) {
                    s.completedObjectsCount += sr.completedObjectsCount
                    s.allObjectsCount += sr.allObjectsCount
                }
            }
        }


        stats.forEach {
            // Day 1 keeps the month from rolling over when the current day doesn't exist in it
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, it.year)
            // The value goes straight into Calendar.MONTH, which is zero-based, so it.month is
            // read that way.
            calendar.set(Calendar.MONTH, it.month)


            val completedTasksCount = it.completedObjectsCount
            val allTasksCount = it.allObjectsCount

            val item = ActivityViewStateModel()
                .apply {
                    title = calendar.time.toStringFormat("MMMM")
                    val text = "$completedTasksCount / $allTasksCount"
                    labelText = "$text activities"
                        .setTextAppearance(fontSFProTextSemibold, end = text.length)
                        .setTextAppearance(fontSFProTextRegular, start = text.length + 1)

                    if (allTasksCount > 0)
                        // Yearly rows don't set the date field that the weekly and monthly rows
                        // set.
                        percent = completedTasksCount * 100 / allTasksCount
                }

            result.add(item)
        }

        return result
    }
}
