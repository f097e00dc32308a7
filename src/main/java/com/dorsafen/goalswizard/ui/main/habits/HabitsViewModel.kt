/*
 * Builds the habit list shown on the habits screen and holds LiveData events that the UI reacts
 * to. The task, tag, file and subtask queries and the search keyword feed taskDataSetLiveData,
 * which attaches relations and filters by keyword. That list, the display-option menu and the
 * saved sorting row feed dataSetLiveData. There it is filtered by on-hold status, marked compact
 * or detailed, and sorted. setActivityOrderIndexData selects custom sorting and stores the dragged
 * order as a comma-joined id list that the next rebuild reads back.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.toTime

class HabitsViewModel(app: Application) : AndroidViewModel(app) {
    val menuManagerHabits = MenuManager(app, R.menu.display_options_habits)
    private var taskLiveLiveData: LiveData<List<Task>> = Task.getLive()
    private val tagLiveData = Tag.getLive()
    private val filesLiveData = File.getLive()
    private val subTasksLiveData = SubTasks.getLive()
    /**
     * Reads the sorting rows with type "activity" and name "Habits". Only the first row is ever
     * used.
     */
    private val sortingInfoHabitsLive = SortingInfo.findLive(
        buildQuery(
            "sortingInfo",
            "(type = ? AND name = ?)",
            arrayOf<Any>("activity", "Habits")
        )
    )
    val habitDisplayOptionsLiveData = menuManagerHabits.menuLiveData
    val searchKeyWordLiveData = MutableLiveData<String>()
    /**
     * Holds the keyword-filtered habits with relations attached, before display options are
     * applied.
     */
    private val taskDataSetLiveData = MediatorLiveData<List<Task>>()
    /**
     * Holds the list the screen displays. It is written twice per rebuild, once by the status
     * filter and once by the sort.
     */
    val dataSetLiveData = MediatorLiveData<List<Task>>()
    var tabPosition: Int = 0

    val addHabit = MutableLiveData<Int>()
    val showHabitsDisplayOptionsDialogFragment = MutableLiveData<Boolean>()
    val shareTask = MutableLiveData<Task>()
    val tracingHistoryPageSelectedTask = MutableLiveData<Task>()
    val editTask = MutableLiveData<Task>()
    val subTask = MutableLiveData<Task>()
    val statusFragment = MutableLiveData<Boolean>()
    val addRoutine = MutableLiveData<Int>()

    var habitsDataSourceSize: Int = 0

    /**
     * Calls initTaskDataSet first, so taskDataSetLiveData has its sources before dataSetLiveData
     * starts observing it.
     */
    init {
        initTaskDataSet()
        initToDoDataSet()
    }

    private fun initTaskDataSet() {
        // postValue delivers the result later on the main thread. If several sources fire before
        // that, only the last posted list is dispatched.
        taskDataSetLiveData.addSource(taskLiveLiveData) { buildTasksWithRelations()?.let { taskDataSetLiveData.postValue(it) } }
        taskDataSetLiveData.addSource(tagLiveData) { buildTasksWithRelations()?.let { taskDataSetLiveData.postValue(it) } }
        taskDataSetLiveData.addSource(filesLiveData) { buildTasksWithRelations()?.let { taskDataSetLiveData.postValue(it) } }
        taskDataSetLiveData.addSource(subTasksLiveData) { buildTasksWithRelations()?.let { taskDataSetLiveData.postValue(it) } }
        taskDataSetLiveData.addSource(searchKeyWordLiveData) { buildSearchTasksWithRelations()?.let { taskDataSetLiveData.postValue(it) } }
    }
    private fun initToDoDataSet() {
        dataSetLiveData.addSource(taskDataSetLiveData) { buildHabitDataSet() }
        dataSetLiveData.addSource(habitDisplayOptionsLiveData) { buildHabitDataSet() }
        dataSetLiveData.addSource(sortingInfoHabitsLive) { buildHabitDataSet() }
    }

    /**
     * Does nothing until the task list, the display options and the sorting info have all emitted
     * a value.
     */
    private fun buildHabitDataSet() {
        val defaultDataSet = mutableListOf<Task>()
        val taskList = taskDataSetLiveData.value ?: return
        val habitsTasks = taskList.filter { it.activityType == ActivityType.Habit && it.isScheduled }
        val displayOptions = habitDisplayOptionsLiveData.value ?: return
        val orderLive = sortingInfoHabitsLive.value ?: return

        // Position of the task id within the saved custom order, or -1 when it is not there
        habitsTasks.forEach { task ->
            task.orderIndex = orderLive.firstOrNull()?.ids?.split(",")?.indexOf(task.objectId.toString())?.toLong() ?: -1
        }

        // The order of these three calls matters. filterHabitsByStatus writes dataSetLiveData,
        // setHabitsDisplayActivities changes the same Task objects that list holds, and
        // sortHabitsBy reads that list back and replaces it with a sorted copy.
        filterHabitsByStatus(displayOptions, habitsTasks, defaultDataSet)
        setHabitsDisplayActivities(displayOptions, habitsTasks)
        sortHabitsBy(displayOptions)
    }

    /**
     * Returns null until all four queries have emitted. Otherwise it attaches tags, subtasks and
     * files to each task and keeps only scheduled habits whose name contains the keyword, ignoring
     * case. When the keyword is set, tasks with a null name are dropped.
     */
    private fun buildTasksWithRelations(): List<Task>? {
        val tasksList = taskLiveLiveData.value ?: return null
        val tagsList = tagLiveData.value ?: return null
        val filesList = filesLiveData.value ?: return null
        val subTasksList = subTasksLiveData.value ?: return null
        tasksList.forEach {
            it.setTaskTags(tagsList)
            it.setSubTasks(subTasksList)
            it.setTaskFiles(filesList)
        }
        val keyWord = searchKeyWordLiveData.value
        return tasksList.filter {
            it.activityType == ActivityType.Habit && it.isScheduled &&
                    (keyWord.isNullOrEmpty() || it.name?.contains(keyWord, true) ?: false)
        }
    }

    /**
     * Runs only when the keyword changes and filters by name alone, without attaching relations.
     * buildHabitDataSet applies the habit and scheduled checks later.
     */
    private fun buildSearchTasksWithRelations(): List<Task>? {
        val tasksList = taskLiveLiveData.value ?: return null
        val keyWord = searchKeyWordLiveData.value
        return tasksList.filter {
            keyWord.isNullOrEmpty() ||
                    it.name?.contains(keyWord, true) ?: false
        }
    }

    private fun filterHabitsByStatus(
        displayOptions: List<MenuItem>,
        habitsTasks: List<Task>,
        defaultDataSet: MutableList<Task>
    ) {
        // If the status group is missing, dataSetLiveData is not rewritten, so the sort that
        // follows works on the previous list.
        val filterStatus = displayOptions.find { it.id == R.id.display_options_activities_habits_group_display.toLong() }
            ?: return

        // If both Active and Hold are selected, every habit is added, each exactly once because
        // the two filters do not overlap. If neither is selected, the list ends up empty.
        filterStatus.items.filter { it.isSelected }.forEach {
            when (it.id.toInt()) {
                R.id.display_options_activities_habits_group_display_item_active -> {
                    defaultDataSet.addAll(habitsTasks.filter { task -> !task.isOnHold })
                }
                R.id.display_options_activities_habits_group_display_item_hold -> {
                    defaultDataSet.addAll(habitsTasks.filter { task -> task.isOnHold })
                }
            }
        }
        dataSetLiveData.value = defaultDataSet

    }

    private fun setHabitsDisplayActivities(
        displayOptions: List<MenuItem>,
        habitTasks: List<Task>
    ) {
        val viewTask =
            displayOptions.find { it.id == R.id.display_options_activities_habits_group_display_activities.toLong() }
                ?: return

        // Only the first selected item counts. If none is selected, the tasks keep their current
        // view flag.
        val selectedView = viewTask.items.find { it.isSelected } ?: return

        // Every selection other than the compact view shows the detailed view
        val isDetailed =
            selectedView.id.toInt() != R.id.display_options_activities_habits_group_display_activities_item_compact_view

        habitTasks.forEach { task -> task.showDetailedView = isDetailed }
    }

    private fun sortHabitsBy(
        displayOptions: List<MenuItem>
    ) {
        val sort =
            displayOptions.find { it.id == R.id.display_options_activities_habits_group_sort.toLong() }
                ?: return

        val selectedSort = sort.items.find { it.isSelected } ?: return

        when (selectedSort.id.toInt()) {
            // A task whose time is null gives a null key, and sortedBy puts null keys first.
            R.id.display_options_activities_habits_group_sort_item_time -> {
                dataSetLiveData.value =
                    dataSetLiveData.value?.sortedBy { task -> task.time?.toTime() }
            }
            R.id.display_options_activities_habits_group_sort_item_day -> {
                dataSetLiveData.value =
                    dataSetLiveData.value?.sortedBy { task -> task.date }
            }

            R.id.display_options_activities_habits_group_sort_item_category -> {
                dataSetLiveData.value =
                    dataSetLiveData.value?.sortedBy { task -> task.habitTypeId }
            }

            // Tasks in the saved order sort by their position. Other tasks use their negated id,
            // so they come before all saved ones, with higher ids first. Example: with ids
            // "12,7,30", tasks 12, 7 and 30 get keys 0, 1 and 2, and tasks 5 and 40 get keys -5
            // and -40, giving the order 40, 5, 12, 7, 30.
            R.id.display_options_activities_habits_group_sort_item_custom -> {
                dataSetLiveData.value = dataSetLiveData.value?.sortedBy { task ->
                    if (task.orderIndex != -1L) task.orderIndex else -task.objectId
                }
            }
        }
    }
    /**
     * Takes the tasks in their newly dragged order. It marks the custom sort item as the only
     * selected sort and then stores that order. If the menu has not emitted yet, it returns before
     * anything is saved.
     */
    fun setActivityOrderIndexData(tasks: List<Task>) {
        val displayOptions = habitDisplayOptionsLiveData.value ?: return
        var d = 0
        displayOptions.find { it.id == R.id.display_options_activities_habits_group_sort.toLong() }
            ?.let { activitiesOptions ->
                activitiesOptions.items.forEach {
                    if (it.id.toInt() == R.id.display_options_activities_habits_group_sort_item_custom) {
                        it.isSelected = true
                        menuManagerHabits.dragItem(it)
                    } else {
                        it.isSelected = false
                    }
                }
            }

        // Indices follow list position. Example: tasks with ids 9 then 4 get orderIndex 0 and 1,
        // and dataIds becomes "9,4".
        tasks.forEach { it.orderIndex = d++.toLong() }
        val dataIds = tasks.joinToString(",") { it.objectId.toString() }
        // Reuses the first matching row when one exists. Otherwise it creates the row that the
        // sorting query above looks for, so the saved ids are the ones buildHabitDataSet splits on
        // its next run.
        val sortingInfo = sortingInfoHabitsLive.value?.firstOrNull()
            ?: SortingInfo(type = "activity", name = "Habits")

        sortingInfo.apply {
            ids = dataIds
            save()
        }
    }

}
