/*
 * Builds the sectioned list for a planning screen in morning or evening mode, and writes user
 * actions on its rows back to the data models. initialize sets the mode, which fixes the target
 * date, then subscribes to live task and occurrence lists. Each emission from either source
 * rebuilds the whole list through buildData and publishes it on dataSetLiveData. The row positions
 * passed to itemClick, itemChange, skip, remove and getObject index into that published list.
 * Edits recorded by itemChange are held until updateValues saves them.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.PlanningAdapter
import com.dorsafen.goalswizard.extensions.day
import com.dorsafen.goalswizard.wizard.occurrencesWithRecurringActivities
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import java.util.Date

class PlanningViewModel(private val app: Application) : AndroidViewModel(app){

    companion object {
        const val TYPE_MORNING = 0
        const val TYPE_EVENING = 1
        const val TYPE_EVENING_YESTERDAY = 2
    }

    private var type = TYPE_MORNING
    set(value) {
        // Only TYPE_EVENING moves the date. At 01:00 on the 10th, adding a day and subtracting 4
        // hours gives 21:00 on the 10th, so the target is the 10th. At 22:00 on the 10th it gives
        // 18:00 on the 11th, so the target is the 11th. TYPE_EVENING_YESTERDAY uses today, like
        // morning.
        field = value
        // An evening routine plans for tomorrow, shifted back 4 hours so late-night sessions still count
        targetDate = if(value != TYPE_MORNING && value != TYPE_EVENING_YESTERDAY){
            removeTime(Calendar.getInstance().apply {
                add(Calendar.DATE, 1)
                add(Calendar.HOUR, -4)
            }.time)
        }else{
            removeTime(Date())
        }
    }

    /**
     * The setter does not run for the initializer of type, so this stays null until initialize
     * assigns a type. Until then buildData returns null.
     */
    private var targetDate:Date? = null

    /**
     * These hold the latest emission from each live source, so either source can trigger a rebuild
     * with the other's last value.
     */
    private var taskDataSet:List<Task>? = null
    private var taskOccurrenceDataSet:List<TaskOccurrence>? = null

    // Item view types: 1 = header, 2 = target item, 3 = missed / no date / future item, 4 = blank
    val dataSetLiveData = MediatorLiveData<List<Pair<Int, Any>>?>()

    fun initialize(type:Int){
        this.type = type

        dataSetLiveData.addSource(Task.getLive()){
            // Completed tasks are dropped here, so no section ever shows them.
            taskDataSet = it.filter { it.status != "Completed" }
            dataSetLiveData.value = buildData()
        }
        dataSetLiveData.addSource(TaskOccurrence.getLive()){

            taskOccurrenceDataSet = it

            dataSetLiveData.value = buildData()
        }
    }

    /**
     * Any mode other than morning, including TYPE_EVENING_YESTERDAY, gets the evening strings.
     */
    fun getTitle() =
        if(type == TYPE_MORNING) app.getString(R.string.plan_my_day) else app.getString(R.string.evening_routine)

                                                 fun getSubtitle(): String {
        // The two days differ only when the 4-hour shift kept the target on today. At 01:00 on the
        // 11th, tomorrow is the 12th but the target is the 11th, so "for yesterday" is returned.
        // The current time is read at call time, while targetDate was fixed in initialize.
        return if(type == TYPE_EVENING && Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time.day() != targetDate?.day()){
            app.getString(R.string.for_yesterday)
        }else{
            ""
        }
    }

    fun getCaption() =
        if(type == TYPE_MORNING) app.getString(R.string.plan_my_day_caption) else app.getString(R.string.evening_routine_caption)

    fun getDescription() =
        if(type == TYPE_MORNING) app.getString(R.string.plan_my_day_description) else app.getString(R.string.evening_routine_description)

    private fun buildData():List<Pair<Int, Any>>?{

        val targetDate = this.targetDate
        val taskDataSet = taskDataSet
        val taskOccurrenceDataSet = taskOccurrenceDataSet

        // Observers receive null until both sources have emitted and a type has been set.
        if(targetDate == null || taskDataSet == null || taskOccurrenceDataSet == null) return null

        val tasks = taskDataSet.filter { !it.isRecurring }

        val recurringTasks = arrayListOf<Task>()
        for(recurringTask in taskDataSet){
            // Each task's occurrences list is emptied, recurring or not, before
            // occurrencesWithRecurringActivities is called for the target date.
            recurringTask.occurrences.clear()
            if(recurringTask.isRecurring) {
                recurringTasks.add(recurringTask)
            }
        }

        // The section order is fixed: targets, the add-activity row, Missed, No Date, Future.
        // itemClick relies on the view type stored with each row.
        val items = arrayListOf<Pair<Int, Any>>().apply {
            add(Pair(PlanningAdapter.VIEW_TYPE_SECTION, if(type == TYPE_MORNING) "Today's Targets" else "Tomorrow's Targets"))
            for(item in getTargetSection(tasks, recurringTasks, taskOccurrenceDataSet)){
                add(Pair(PlanningAdapter.VIEW_TYPE_TODAY, item))
            }

            add(Pair(PlanningAdapter.VIEW_TYPE_ADD_ACTIVITY, ""))

            add(Pair(PlanningAdapter.VIEW_TYPE_SECTION, "Missed"))
            for(item in getMissedSection(tasks, recurringTasks, taskOccurrenceDataSet)){
                add(Pair(PlanningAdapter.VIEW_TYPE_ITEM, item))
            }
            add(Pair(PlanningAdapter.VIEW_TYPE_SECTION, "No Date"))
            for(item in tasks.filter { it.date == null }){
                add(Pair(PlanningAdapter.VIEW_TYPE_ITEM, item))
            }

            add(Pair(PlanningAdapter.VIEW_TYPE_SECTION, "Future"))
            for(item in tasks.filter { it.date?.after(targetDate) == true }){
                add(Pair(PlanningAdapter.VIEW_TYPE_ITEM, item))
            }

        }

        return items
    }

    private fun getTargetSection(todoTasks: List<Task>, recurringTasks: List<Task>, taskOccurrences: List<TaskOccurrence>): List<DataModel> {

        val items = arrayListOf<DataModel>()

        // Date equality compares exact milliseconds, so a task matches only if its stored date
        // equals the time-stripped target.
        for(item in todoTasks.filter { it.date == targetDate }){
            items.add(item)
        }

        for(item in occurrencesWithRecurringActivities(recurringTasks, taskOccurrences, targetDate!!).filter { it.status != "Skipped" && it.status != "Rescheduled" && !it.isCompleted }){
            items.add(item)
        }

        if(items.size > 1) {

            // Untimed items sort last with Long.MAX_VALUE. sortBy is stable, so items with equal
            // keys keep insertion order, plain tasks before occurrences.
            items.sortBy {
                when(it){
                    is Task -> {
                        (it.time)?.toTime()?.time ?: Long.MAX_VALUE
                    }
                    is TaskOccurrence -> {
                        (it.time)?.time ?: Long.MAX_VALUE
                    }
                    else -> {
                        Long.MIN_VALUE
                    }
                }
            }
        }

        return items
    }

    private fun getMissedSection(todoTasks: List<Task>, recurringTasks: List<Task>, taskOccurrences: List<TaskOccurrence>): List<DataModel> {

        // This clears the lists again between the two occurrencesWithRecurringActivities calls,
        // which use different dates.
        for(recurringTask in recurringTasks){
            recurringTask.occurrences.clear()
        }

        val targetDate = targetDate!!
        // Missed occurrences are computed against the day before the target. For a target of the
        // 11th this is the 10th, with its time removed.
        val date = Calendar.getInstance().run{
            time = targetDate
            add(Calendar.DATE, -1)
            time
        }.let { removeTime(it) }!!

        val items = arrayListOf<DataModel>()

        // Every non-recurring task dated before the target lands here, however old.
        for(item in todoTasks.filter { it.date?.before(targetDate) == true }){
            items.add(item)
        }

        for(item in occurrencesWithRecurringActivities(recurringTasks, taskOccurrences, date).filter { it.isMissed() && it.status != "Rescheduled" && it.status != "Skipped" }){
            items.add(item)
        }

        if(items.size > 1) {

            // The newest items come first; items with no date use 0 and sink to the end.
            items.sortByDescending {
                when(it){
                    is Task -> {
                        it.date?.time ?: 0L
                    }
                    is TaskOccurrence -> {
                        it.date?.time ?: 0L
                    }
                    else -> {
                        0L
                    }
                }
            }

        }

        return items
    }

    fun itemClick(position: Int) {
        val item = dataSetLiveData.value?.getOrNull(position) ?: return

        val viewType = item.first
        val data = item.second

        // Clicking a task in the target section clears its date, which moves it to No Date.
        // Clicking one in another section sets it to the target date.
        if(data is Task){
            when(viewType){
                PlanningAdapter.VIEW_TYPE_TODAY -> {
                    data.date = null
                }
                PlanningAdapter.VIEW_TYPE_ITEM -> {
                    data.date = targetDate
                }
            }

            data.save()
        }else if(data is TaskOccurrence && viewType == PlanningAdapter.VIEW_TYPE_ITEM){
            data.status = "Rescheduled"
            data.save()


            TaskOccurrence(data.taskId, completionCount = data.completionCount, date = targetDate, time = data.time, result = data.result, unit = data.unit, note = data.note, task = data.task, reminderEnabled = data.reminderEnabled, reminderInterval = data.reminderInterval).save()
        }
    }

    /**
     * Keyed by objectId, so repeated changes to one item keep a single entry. The linked map saves
     * items in the order they were first changed.
     */
    private val updatedItems = linkedMapOf<Long, DataModel>()

    fun itemChange(position: Int) {
        val data = dataSetLiveData.value?.getOrNull(position)?.second ?: return

        (data as? DataModel)?.let{
            updatedItems[data.objectId] = data
        }
    }

    fun skip(position: Int) {
        val data = dataSetLiveData.value?.getOrNull(position)?.second ?: return

        (data as? TaskOccurrence)?.apply {
            task = null
            this.status = "Skipped"
            save()
        }
    }

    fun remove(position: Int) {
        val data = dataSetLiveData.value?.getOrNull(position)?.second ?: return

        (data as? Task)?.apply {
            delete()
        }
    }

    fun getObject(position: Int): Any? = dataSetLiveData.value?.getOrNull(position)?.second

    fun updateValues() {
        // The map is never cleared, so later calls save every item recorded so far again.
        for(item in updatedItems.values){
            item.save()
        }
    }

}
