/*
 * Builds the flat row list for one goal's plan screen: the goal's milestones, each followed by its
 * tasks, then a start-date row, then the goal's own activities, as (view type, item) pairs in
 * dataSetLiveData. The display menu, subtasks and "MyPlan" sorting rows are mediator sources from
 * construction; milestones, units, tasks, tags and progress are observed only after initialize.
 * Every emission calls buildData, which stops until every source has a value.
 * setMilestoneOrderIndexData writes a dragged order back into SortingInfo rows that later builds
 * read, and the completion helpers batch-update milestones and tasks through manyOperations.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.playCompleteAudio
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.calculateCompleteness
import com.dorsafen.goalswizard.wizard.calculateCompletenessMilestone
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.database.models.SortingInfo
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoalPlanListViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Set by initialize. buildData reads it only after milestones is non-null, and only
     * initialize's observer sets milestones, so builds fired earlier by the init sources return
     * before touching it.
     */
    private lateinit var goal: Goal
    val menuManager = MenuManager(app, R.menu.display_options_goal_plan)

    private val subTasks = SubTasks.getLive()
    /**
     * Every SortingInfo row named "MyPlan". A row's type ("milestone" or "activity") and modelId
     * (a goal or milestone objectId) pick which list it orders, and its ids hold objectIds
     * separated by commas.
     */
    private val sortingInfoMyPlan = SortingInfo.findLive(
        buildQuery(
            "sortingInfo", "(name = ?)",
            arrayOf("MyPlan")
        )
    )

    /**
     * The Int of each pair is a GoalPlanAdapter view type; the Any is that row's Goal, Task or
     * formatted start date.
     */
    val dataSetLiveData = MediatorLiveData<List<Pair<Int, Any>>>()
    /**
     * These three flags are only posted at the end of a build; a read-only goal posts just
     * showAddContainer.
     */
    private val showAddContainer = MutableLiveData<Boolean>()
    private val showAddMilestone = MutableLiveData<Boolean>()
    private val showAddActivities = MutableLiveData<Boolean>()

    val goalLiveData = MutableLiveData<Goal>()
    /**
     * These stay null until their observer first fires, and buildData waits for all of them.
     */
    private var milestones: List<Goal>? = null
    private var tasks: List<Task>? = null
    private var tags: List<Tag>? = null
    private var goalProgress: List<GoalProgress>? = null
    private var units: List<com.dorsafen.goalswizard.wizard.database.models.Unit>? = null
    /**
     * Reassigned on every build; playAudioComplete reads it, so at least one build must have
     * fetched a Settings row first.
     */
    private lateinit var settings: Settings

    val displayOptionsLiveData = menuManager.menuLiveData

    /**
     * Emissions from these sources before initialize still reach buildData but stop at the
     * milestones null check.
     */
    init {
        dataSetLiveData.addSource(displayOptionsLiveData) { buildData() }
        dataSetLiveData.addSource(subTasks) { buildData() }
        dataSetLiveData.addSource(sortingInfoMyPlan) { buildData() }
    }

    /**
     * Observers are bound to lifecycleOwner. Only milestones are narrowed here, to goals whose
     * parentObjectId is this goal; tasks, tags, units and progress stay unfiltered.
     */
    fun initialize(goal: Goal, lifecycleOwner: LifecycleOwner) {
        this.goal = goal

        Goal.getLive().observe(lifecycleOwner, Observer {
            this.milestones = it?.filter { it.parentObjectId == goal.objectId }
            buildData()
        })

        Unit.getLive().observe(lifecycleOwner, Observer {
            this.units = it
            buildData()
        })

        Task.getLive().observe(lifecycleOwner, Observer {
            this.tasks = it
            buildData()
        })
        Tag.getLive().observe(lifecycleOwner, Observer {
            this.tags = it
            buildData()
        })
        GoalProgress.getLive().observe(lifecycleOwner, Observer {
            this.goalProgress = it
            buildData()
        })
    }

    /**
     * Each call launches its own coroutine, so bursts of emissions can run several builds; each
     * posts its own complete list, and the last one posted is shown.
     */
    private fun buildData() {
        // Completed tasks sort before all others
        fun taskDateTime(task: Task): Long {
            // Ascending sorts put completed tasks first, but the newest-first descending sort puts
            // them last.
            if (task.status == "Completed") return Long.MIN_VALUE
            // An undated task sorts after every dated open task in ascending order and before them
            // in descending order.
            val newDate = task.date?.time ?: return Long.MAX_VALUE
            // The key is date millis plus the time's millis, with the time counted as 0 when it is
            // missing.
            val newTime = task.time?.toTime()?.time ?: 0L
            return newDate + newTime
        }

        // The settings are read without holding the main thread; the build goes on, on the main
        // thread, once they are in, taking the sources as they are then.
        GlobalScope.launch(Dispatchers.Main) {
            // Only the first Settings row is used; with no row the build stops.
            settings = Settings.get().await().getOrNull(0) ?: return@launch
            val milestones_ = milestones ?: return@launch
            val tasks_ = tasks ?: return@launch
            val tags_ = tags ?: return@launch
            val goalProgress_ = goalProgress ?: return@launch
            val units_ = units ?: return@launch
            val subTasks_ = subTasks.value ?: return@launch
            val menuItems = displayOptionsLiveData.value
                ?: return@launch
            val sortingInfo = sortingInfoMyPlan.value ?: return@launch


            // True unless the compact item is the selected one, so a missing group or no selection
            // gives the detailed view.
            val viewModeDetailed = (menuItems.find { it.id == R.id.display_options_goal_plan_compact_view.toLong() }
                ?.items?.find { it.isSelected }?.id != R.id.display_options_goal_plan_compact.toLong())
            val sortingInfoMilestone = sortingInfo.find { it.type == "milestone" && it.modelId == goal.objectId }

            val dataSet = mutableListOf<Pair<Int, Any>>()

            // ids is the stored comma-separated string, so this is the position of the id in that
            // list, which keeps the stored order: for "7,13", 7 gets 0 and 13 gets 1. An id not found
            // gives -1.
            milestones_.forEach {
                it.orderIndex = (sortingInfoMilestone?.ids
                    ?.split(",")?.indexOf(it.objectId.toString())
                    ?: -1).toLong()
            }
            // Each task's order comes from the activity row whose modelId is the task's own
            // goalId, so the goal and each milestone keep separate activity orders.
            tasks_.forEach {
                it.showDetailedView = viewModeDetailed
                it.setSubTasks(subTasks_)
                val sortingInfoActivity = sortingInfo.find { i ->
                    i.type == "activity" && i.modelId == it.goalId
                }
                it.orderIndex = (sortingInfoActivity?.ids?.split(",")?.indexOf(it.objectId.toString()) ?: -1).toLong()
            }

            // Goal completeness counts the goal's own tasks plus the tasks of every milestone, and
            // only progress entries for the goal itself.
            val currentGoalProgress = goalProgress_.filter { it.goalId == goal.objectId }
            val allTasks = mutableListOf<Task>()
            allTasks.addAll(tasks_.filter { it.goalId == goal.objectId })
            milestones_.forEach {
                it.showDetailedView = viewModeDetailed
                allTasks.addAll(tasks_.filter { p -> p.goalId == it.objectId })
            }

            goal.calculateCompleteness(milestones_, allTasks, currentGoalProgress)
            milestones?.forEach {
                val tasksForMilestone = mutableListOf<Task>()
                tasksForMilestone.addAll(tasks_.filter { task -> task.goalId == it.objectId })

                val progressForMilestone = goalProgress_.filter { g -> g.goalId == it.objectId }
                val historyForMilestone = mutableListOf<Goal>()
                // The history list is always passed empty here; each milestone's completeness uses
                // only its own tasks and progress.
                it.calculateCompletenessMilestone(
                    historyForMilestone,
                    tasksForMilestone,
                    progressForMilestone
                )
            }
            goalLiveData.postValue(goal)

            // Holds the ids of the selected items in the display-completed group; the !! needs
            // that group to be in the menu.
            val displayCompleted = menuItems.find { it.id == R.id.display_options_goal_plan_display_completed.toLong() }!!
                .items
                .filter { it.isSelected }
                .map { children -> children.id }

            val filteredMilestones = if (displayCompleted.contains(R.id.display_options_goal_plan_completed_milestones.toLong()))
                milestones_ else milestones_.filter { it.status != "Completed" }

            val displayOptions = menuItems.find { it.id == R.id.display_options_goal_plan_group_sort.toLong() }
                ?.items?.find { it.isSelected }
            val customSort = displayOptions?.id == R.id.display_options_goal_plan_custom.toLong()
            // A missing group or no selection counts as newest first, so customSort and
            // newestFirst are never both true.
            val newestFirst = displayOptions == null || displayOptions.id == R.id.display_options_goal_plan_newest.toLong()

            val withoutAchieveDate = filteredMilestones.filter { it.achieveDate == null }
            val withAchieveDate = filteredMilestones.filter { it.achieveDate != null }
                .let {
                    if (newestFirst)
                        it.sortedByDescending { milestone -> milestone.achieveDate }
                    else
                        it.sortedBy { milestone -> milestone.achieveDate }
                }

            // Outside custom sort, undated milestones come first and dated ones follow: with dates
            // null, March and January, newest first gives null, March, January.
            val displayMilestones =
                if (customSort)
                    // Unlisted milestones (-1) fall back to their objectId as the key. This branch
                    // uses filteredMilestones, so the display-completed option applies here too.
                    filteredMilestones.sortedBy { if (it.orderIndex != -1L) it.orderIndex else it.objectId }
                else withoutAchieveDate + withAchieveDate

            displayMilestones.forEach {
                // Unit 0 or the goal's unit reuses the goal's unitObject; any other id is looked
                // up in units_ and stays null when not found.
                if (it.unit == 0L || it.unit == goal.unit)
                    it.unitObject = goal.unitObject
                else
                    it.unitObject = units_.find { u -> u.objectId == it.unit }

                it.parentGoal = goal
                dataSet.add(Pair(GoalPlanAdapter.VIEW_TYPE_MILESTONE, it))
                // All tasks are sorted, then narrowed to this milestone. In custom sort an
                // unlisted task's key is -objectId: listed at 0 and 1 plus unlisted id 20 gives
                // key -20 first, so unlisted tasks lead, highest id first.
                val allTasksRelated = when {
                    customSort ->
                        tasks_.sortedBy { t ->
                            if (t.orderIndex != -1L) t.orderIndex else -t.objectId
                        }
                    newestFirst ->
                        tasks_.sortedByDescending { t -> taskDateTime(t) }
                    else ->
                        tasks_.sortedBy { t -> taskDateTime(t) }
                }
                    .filter { task ->
                        task.goalId == it.objectId
                    }
                // task.goal is set here so setMilestoneOrderIndexData can tell milestone tasks
                // from the goal's own activities.
                allTasksRelated.forEach { task ->
                    try {
                        task.goal = it
                        val taskTags = tags_.filter { tag -> task.tagIds.contains(tag.objectId) }
                        // The try covers a tag with a null name: the !! throws, tagsDisplayValue
                        // keeps its earlier value, and the task row is still added.
                        task.tagsDisplayValue = taskTags.map { tag -> tag.name }.joinToString { name -> name!! }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dataSet.add(Pair(GoalPlanAdapter.VIEW_TYPE_MILESTONE_CHILD_TASK, task))
                }
            }

            // Comes after every milestone block; a null startingDate gives a bare Any() as the row
            // item. The pattern gives abbreviated month, day and year.
            dataSet.add(
                Pair(
                    GoalPlanAdapter.VIEW_TYPE_START_DATE,
                    goal.startingDate?.toStringFormat("MMM d, yyyy") ?: Any()
                )
            )

            // Outside custom sort the goal's own activities keep the source order and are not
            // sorted by date.
            val filteredTasks =
                if (customSort)
                    tasks_
                        .sortedBy { t ->
                            if (t.orderIndex != -1L) t.orderIndex else -t.objectId
                        }
                else
                    tasks_
            val activities = filteredTasks.filter { it.goalId == goal.objectId }.let { t ->
                if (displayCompleted.contains(R.id.display_options_goal_plan_completed_activities.toLong()))
                    t.toMutableList() else t.filter { task -> task.status != "Completed" }
                    .toMutableList()
            }

            // The group header is added only when at least one activity survives the completed
            // filter.
            if (activities.isNotEmpty()) {
                dataSet.add(Pair(GoalPlanAdapter.VIEW_TYPE_GOAL_GROUP_NAME, goal))
            }

            activities.forEach { task ->
                try {
                    val taskTags = tags_.filter { tag -> task.tagIds.contains(tag.objectId) }
                    task.tagsDisplayValue = taskTags.map { tag -> tag.name }.joinToString { name -> name!! }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dataSet.add(Pair(GoalPlanAdapter.VIEW_TYPE_TASK, task))
            }

            if (goal.isReadOnly()) {
                showAddContainer.postValue(false)
            } else {
                // milestones_ is unfiltered but activities is filtered, so hiding completed
                // activities can empty it and show the add prompt.
                showAddContainer.postValue(milestones_.isEmpty() || activities.isEmpty())
                showAddMilestone.postValue(milestones_.isEmpty())
                showAddActivities.postValue(activities.isEmpty())
            }

            dataSetLiveData.postValue(dataSet)
        }
    }


    /**
     * Takes the reordered adapter rows. It first selects the custom item in the sort group, so the
     * saved order becomes the active sort.
     */
    fun setMilestoneOrderIndexData(milestoneList: List<Pair<Int, Any?>>) {
        val menuItems = displayOptionsLiveData.value ?: return
        val sortingInfo = sortingInfoMyPlan.value ?: return
        menuItems.find { it.id == R.id.display_options_goal_plan_group_sort.toLong() }?.items?.forEach {
            if (it.id == R.id.display_options_goal_plan_custom.toLong()) {
                it.isSelected = true
                this.menuManager.dragItem(it)
            } else {
                it.isSelected = false
            }
        }

        val milestonesSortingInfo = mutableListOf<Goal>()
        val activitiesSortingInfo_ = mutableListOf<Task>()
        val activitiesSortingInfo = mutableMapOf<Long, MutableList<Task>>()

        // orderIndex becomes the row's position in the whole list, headers included, but the saved
        // ids keep only the order in which items appear.
        for ((index, data) in milestoneList.withIndex()) {

            when (val value = data.second) {
                is Goal -> {
                    // Only goals with parentObjectId above 0 are ordered; group-header goals with
                    // no parent are skipped, as are the start-date rows.
                    if (value.parentObjectId > 0) {
                        value.orderIndex = index.toLong()
                        milestonesSortingInfo.add(value)
                    }
                }
                is Task -> {
                    // A task whose goal has a parent is a milestone task and is grouped by its
                    // goalId; a task with a null goal, as for the goal's own activities, joins the
                    // goal's list.
                    if ((value.goal?.parentObjectId ?: 0L) > 0) {
                        value.orderIndex = index.toLong()
                        val list = activitiesSortingInfo[value.goalId] ?: mutableListOf()
                        list.add(value)
                        activitiesSortingInfo[value.goalId] = list
                    } else {
                        value.orderIndex = index.toLong()
                        activitiesSortingInfo_.add(value)
                    }
                }
            }
        }

        // Reuses the goal's row or creates one; ids is replaced entirely, so a milestone missing
        // from the list gets -1 next build and sorts by its objectId.
        val sortingInfoMilestoneItem = sortingInfo.find { it.type == "milestone" && it.modelId == goal.objectId }
            ?: SortingInfo(goal.objectId, "MyPlan", "milestone")
        sortingInfoMilestoneItem.ids = milestonesSortingInfo.joinToString(",") { it.objectId.toString() }
        sortingInfoMilestoneItem.save()

        val sortingInfoActivityItem = sortingInfo.find { it.type == "activity" && it.modelId == goal.objectId }
            ?: SortingInfo(goal.objectId, "MyPlan", "activity")
        sortingInfoActivityItem.ids = activitiesSortingInfo_.joinToString(",") { it.objectId.toString() }
        sortingInfoActivityItem.save()

        // Writes one activity row per milestone that had tasks in the list; other milestones' rows
        // are left as they were.
        activitiesSortingInfo.forEach {
            val sortingInfoActivityItem_ = sortingInfo.find { i -> i.type == "activity" && i.modelId == it.key }
                    ?: SortingInfo(it.key, "MyPlan", "activity")
            sortingInfoActivityItem_.ids = it.value.joinToString(",") { i -> i.objectId.toString() }
            sortingInfoActivityItem_.save()
        }
    }

    /**
     * Reads the unfiltered task cache, so it is empty until the Task observer has fired.
     */
    fun milestoneTasks(milestone: Goal): List<Task> {
        return tasks?.filter { it.goalId == milestone.objectId } ?: listOf()
    }

    fun uncompletedMilestones(): List<Goal> {
        return milestones?.filter { it.status != "Completed" } ?: listOf()
    }

    fun uncompletedTasks(): List<Task> {
        return tasks?.filter { it.goalId == goal.objectId && it.status != "Completed" } ?: listOf()
    }

    /**
     * One-time tasks not yet completed are marked completed. Recurring tasks get endDate cut to
     * today's stripped date when it is null or later, and are queued even when unchanged. Other
     * tasks are skipped, and all updates go in one batch.
     */
    fun completeRelatedTasks(milestone: Goal) {
        val tasks = milestoneTasks(milestone)
        val operations = mutableListOf<Pair<ObjectController.OperationType, Task>>()

        tasks.forEach {
            if (it.isOnTime) {
                if (!it.isCompleted) {
                    it.isCompleted = true
                    operations.add(Pair(ObjectController.OperationType.Update, it))
                }
            } else if (it.isRecurring) {
                if (it.endDate == null || it.endDate?.after(Date().removeTime()) == true) {
                    it.endDate = Date().removeTime()
                }
                operations.add(Pair(ObjectController.OperationType.Update, it))
            }
        }

        Task.manyOperations(operations)
    }

    /**
     * Marks every unfinished milestone Completed and saves those first, then closes the tasks of
     * all milestones and of the goal by the same rules as completeRelatedTasks. The goal's own
     * status is not changed here.
     */
    fun completeRelatedObjects() {
        val relatedTasks = mutableListOf<Task>()
        milestones?.forEach { milestone ->
            relatedTasks.addAll(tasks?.filter { it.goalId == milestone.objectId } ?: listOf())
        }
        relatedTasks.addAll(tasks?.filter { it.goalId == goal.objectId } ?: listOf())

        val goalsOperations = mutableListOf<Pair<ObjectController.OperationType, Goal>>()
        milestones?.forEach { milestone ->
            if (milestone.status != "Completed") {
                milestone.status = "Completed"
                goalsOperations.add(Pair(ObjectController.OperationType.Update, milestone))
            }
        }
        Goal.manyOperations(goalsOperations)

        val tasksOperations = mutableListOf<Pair<ObjectController.OperationType, Task>>()
        for (task in relatedTasks) {
            if (task.isOnTime) {
                if (!task.isCompleted) {
                    task.isCompleted = true
                    tasksOperations.add(Pair(ObjectController.OperationType.Update, task))
                }
            } else if (task.isRecurring) {
                if (task.endDate == null || task.endDate?.after(Date().removeTime()) == true) {
                    task.endDate = Date().removeTime()
                }
                tasksOperations.add(Pair(ObjectController.OperationType.Update, task))
            }
        }
        Task.manyOperations(tasksOperations)
    }

    fun playAudioComplete(context: Context) {
        // Needs settings from a finished build; an uninitialized lateinit throws.
        if (settings.completionSound)
            playCompleteAudio(context)
    }

    /**
     * The !! needs the GoalProgress observer to have fired. The stored date is parsed and
     * stripped, then compared with Date equality down to the millisecond, so date must be stripped
     * the same way to match.
     */
    fun getGoalProgress(goal: Goal, date: Date?): GoalProgress? {
        return goalProgress!!.firstOrNull {
            it.goalId == goal.objectId && (it.date?.toDate()?.removeTime() == date)
        }
    }

    fun saveGoalProgress(goalProgress: GoalProgress) {
        goalProgress.save()
    }
}
