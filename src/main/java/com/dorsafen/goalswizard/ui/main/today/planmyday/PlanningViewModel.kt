/*
 * Builds the rows for a morning day-planning screen or an evening routine screen, where each row
 * pairs a view type code with a header string, a Task or a TaskOccurrence. initialize must run
 * first: it sets the mode and target date and attaches the Task and TaskOccurrence live sources,
 * and each emission of either rebuilds the whole list. Click handlers find rows by position in the
 * current list and save the models they change. itemChange only records edits, and updateValues
 * saves them later.
 */
package com.dorsafen.goalswizard.ui.main.today.planmyday

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.day
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import java.util.Date

class PlanningViewModel(private val app: Application) : AndroidViewModel(app) {

    companion object {
        const val TYPE_MORNING = 0
        const val TYPE_EVENING = 1
        const val TYPE_EVENING_YESTERDAY = 2
    }

    /**
     * Holds one of the TYPE_ constants, and is 0 (TYPE_MORNING) until initialize runs.
     */
    private var type = 0
    private var taskDataSet: List<Task>? = null
    private var taskOccurrenceDataSet: List<TaskOccurrence>? = null
    private var targetDate: Date? = null
    /**
     * Keyed by objectId, so a later change to the same item replaces the earlier entry.
     */
    private val updatedItems = mutableMapOf<Long, DataModel>()

    val dataSetLiveData = MediatorLiveData<List<Pair<Int, Any>>>()

    fun initialize(type: Int) {
        this.type = type

        // For evening, four hours are taken off tomorrow's date. At 02:00 on the 11th this gives
        // 22:00 on the 11th, so the target is the 11th. At 20:00 on the 11th it gives 16:00 on the
        // 12th, so the target is the 12th. Morning and evening-yesterday both use today.
        targetDate = when (type) {
            TYPE_MORNING -> removeTime(Date())
            TYPE_EVENING_YESTERDAY -> removeTime(Date())
            else -> {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 1)
                calendar.add(Calendar.HOUR, -4)
                removeTime(calendar.time)
            }
        }

        dataSetLiveData.addSource(Task.live) { data ->
            taskDataSet = Task.filterNotShowTemplate(data.filter {
                // Tasks marked Completed or On Hold are dropped before filterNotShowTemplate runs.
                it.status != "Completed" && it.status != "On Hold"
            })
            // The value may be null until both sources have emitted, because buildData needs both
            // data sets.
            dataSetLiveData.value = buildData()
        }

        dataSetLiveData.addSource(TaskOccurrence.live) { data ->
            taskOccurrenceDataSet = data
            dataSetLiveData.value = buildData()
        }
    }

    //region Data Manipulation
    fun getTitle(): String {
        // Every type other than morning, including evening-yesterday, uses the evening strings.
        return if (type == TYPE_MORNING) app.getString(R.string.plan_my_day) else app.getString(
            R.string.evening_routine
        )
    }

    fun getSubtitle(): String {
        if(type == TYPE_EVENING) {
            val c = Calendar.getInstance()
            c.add(Calendar.DATE, 1)
            val tomorrowDay = day(c.time)
            val currentDay = targetDate?.let { day(it) }

            // The subtitle differs from tomorrow only when the evening target fell back to today,
            // which happens before 04:00.
            if(currentDay != tomorrowDay) {
                return app.getString(R.string.for_yesterday)
            }
        }
        return ""
    }

    fun getCaption(): String {
        return if (type == TYPE_MORNING) app.getString(R.string.plan_my_day_caption) else app.getString(
            R.string.evening_routine_caption
        )
    }

    fun getDescription(): String {
        return if (type == TYPE_MORNING) app.getString(R.string.plan_my_day_description) else app.getString(
            R.string.evening_routine_description
        )
    }

    /**
     * Row codes: 1 is a header, 2 is a target item, 3 is an item in Missed, No Date or Future, and
     * 4 is an empty spacer. itemClick relies on codes 2 and 3.
     */
    private fun buildData(): List<Pair<Int, Any>>? {
        val targetDate = targetDate ?: return null
        val taskDataSet = taskDataSet ?: return null
        val taskOccurrenceDataSet = taskOccurrenceDataSet ?: return null

        val tasks = taskDataSet.filter { !it.isRecurring }
        // This also clears the occurrences list of every task, recurring or not, as a side effect
        // of the filter.
        val recurringActivities = taskDataSet.filter {
            it.occurrences.clear()
            it.isRecurring && !it.isDailyRoutine
        }

        val data = mutableListOf<Pair<Int, Any>>()

        /*
        Today's / Tomorrows Target
         */
        val title: String = if (type == TYPE_MORNING) "Today's Targets" else "Tomorrows's Targets"
        data.add(Pair(1, title))

        val targetSection = getTargetSection(tasks, recurringActivities, taskOccurrenceDataSet)
        targetSection.forEach {
            data.add(Pair(2, it))
        }

        data.add(Pair(4, ""))

        /*
        Missed
         */
        data.add(Pair(1, "Missed"))
        val missedSection = getMissedSection(tasks, recurringActivities, taskOccurrenceDataSet)
        missedSection.forEach {
            data.add(Pair(3, it))
        }

        /*
        No date
         */
        data.add(Pair(1, "No Date"))
        val noDateSection = tasks.filter {
            it.date == null
        }
        noDateSection.forEach {
            data.add(Pair(3, it))
        }

        /*
        Future
         */
        data.add(Pair(1, "Future"))
        // A null date yields false. Only dates strictly after the target count, so each dated task
        // falls into exactly one of target, missed or future.
        val futureSection = tasks.filter {
            it.date?.after(targetDate) ?: return@filter false
        }
        futureSection.forEach {
            data.add(Pair(3, it))
        }

        return data
    }

    private fun getTargetSection(
        todoTasks: List<Task>,
        recurringTasks: List<Task>,
        taskOccurrences: List<TaskOccurrence>
    ): List<DataModel> {
        val data = mutableListOf<DataModel>()
        todoTasks.filter {
            // == compares Date values exactly, so only a task whose date equals targetDate is
            // included.
            it.date == targetDate
        }.forEach {
            data.add(it)
        }

        // buildData calls this only after checking that targetDate is set.
        val targetOccurrences = occurrencesWithRecurringActivities(
            recurringTasks,
            taskOccurrences,
            this.targetDate!!
        )
        // Occurrences that were skipped, rescheduled or completed are left out of the target list.
        targetOccurrences.filter {
            it.status != "Skipped"
                    && it.status != "Rescheduled"
                    && !it.isCompleted
        }.forEach {
            data.add(it)
        }

        // Target items are sorted by ascending objectId, while missed items are sorted by
        // descending objectId.
        data.sortBy { it.objectId }

        return data
    }

    private fun getMissedSection(
        todoTasks: List<Task>,
        recurringTasks: List<Task>,
        taskOccurrences: List<TaskOccurrence>
    ): List<DataModel> {
        // The same task objects were just used for the target section, so their occurrences are
        // cleared again.
        for (t in recurringTasks) {
            t.occurrences.clear()
        }
        val targetDate = this.targetDate!!

        // Occurrences are collected up to the day before the target date
        val startDate = Calendar.getInstance().run {
            time = targetDate
            add(Calendar.DATE, -1)
            removeTime(time)!!
        }

        val data = mutableListOf<DataModel>()

        todoTasks.filter {
            // Tasks with no date are excluded here and appear only under No Date.
            it.date?.before(targetDate) ?: false
        }.forEach {
            data.add(it)
        }

        val occurrences =
            occurrencesWithRecurringActivities(recurringTasks, taskOccurrences, startDate)
        occurrences.filter {
            it.isMissed
                    && it.status != "Rescheduled"
                    && it.status != "Skipped"
        }.forEach {
            data.add(it)
        }

        data.sortByDescending { it.objectId }

        return data
    }
    //endregion


    //region Click Listeners
    fun itemClick(position: Int) {
        val data = dataSetLiveData.value ?: return
        val item = data.getOrNull(position) ?: return
        val option = item.first
        val target = item.second

        // Clicking a task in the target section removes its date. Clicking it in any other section
        // moves it to the target date.
        if (target is Task) {
            when (option) {
                2 -> target.date = null
                3 -> target.date = targetDate
            }
            target.save()
        } else if (target is TaskOccurrence) {
            // The old occurrence is marked Rescheduled, so the Missed filter drops it, and a copy
            // dated targetDate is saved. Clicking an occurrence in the target section does
            // nothing.
            if (option == 3) {
                target.status = "Rescheduled"
                target.save()

                val occurrence = TaskOccurrence(
                    taskId = target.taskId,
                    completionCount = target.completionCount,
                    date = targetDate,
                    time = target.time,
                    result = target.result,
                    unit = target.unit,
                    note = target.note,
                    task = target.task,
                    reminderEnabled = target.reminderEnabled,
                    reminderInterval = target.reminderInterval
                )
                occurrence.save()
            }
        }
    }

    fun itemChange(position: Int) {
        val data = dataSetLiveData.value ?: return
        val item = data.getOrNull(position) ?: return
        val dataModel = item.second as? DataModel
                ?: return

        // Only DataModel rows are recorded, and nothing is saved until updateValues is called.
        updatedItems[dataModel.objectId] = dataModel
    }

    fun skip(position: Int) {
        val data = dataSetLiveData.value ?: return
        // Rows that are not occurrences are ignored. The task reference is cleared before the
        // status is saved.
        val occurrence = data.getOrNull(position)?.second as? TaskOccurrence
        occurrence?.task = null
        occurrence?.status = "Skipped"
        occurrence?.save()
    }

    fun remove(position: Int) {
        val data = dataSetLiveData.value ?: return
        // Only Task rows are deleted, and occurrence rows are ignored.
        val task = (data.getOrNull(position)?.second as? Task)
        task?.delete()
    }

    fun getObject(position: Int): Any? {
        val data = dataSetLiveData.value ?: return null
        return data.getOrNull(position)?.second
    }

    fun updateValues() {
        // The map is never cleared, so a second call saves the same items again.
        updatedItems.values.forEach {
            it.save()
        }
    }
    //endregion

}
