/*
 * Builds the flat list shown on a projects screen by combining four live database streams with the
 * user's display-options menu. Each observer registered in initialize stores its latest list and
 * calls buildData, which does nothing until all four lists and the menu value are present.
 * buildData picks goal types by completion state, sorts them, computes progress, and emits each
 * type followed by its filtered goals and its objectId through dataSetLiveData. A goal's
 * completeness comes from its direct child goals, the tasks of itself and those children, and its
 * own progress records.
 */
package com.dorsafen.goalswizard.ui.main.goals.projects

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.wizard.calculateCompleteness
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Date
import kotlinx.coroutines.runBlocking

class ProjectsViewModel(app: Application) : AndroidViewModel(app) {

    val dataSetLiveData = MutableLiveData<List<Any>>()

    /**
     * A null field means that stream has not emitted yet, and buildData returns early while any of
     * these is null.
     */
    private var goalDataSet: List<Goal>? = null
    private var taskDataSet: List<Task>? = null
    private var goalTypeDataSet: List<GoalType>? = null
    private var goalProcessDataSet: List<GoalProgress>? = null

    val menuManager = MenuManager(app, R.menu.display_options_projects)
    val displayOptionsLiveData = menuManager.menuLiveData

    fun initialize(lifecycleOwner: LifecycleOwner) {

        GoalType.getLive().observe(lifecycleOwner) {
            // Default goal types are dropped here, so they never reach the output list.
            goalTypeDataSet = it?.filterNot { it.isDefault }
            buildData()
        }

        Goal.getLive().observe(lifecycleOwner) {
            goalDataSet = it
            buildData()
        }

        Task.getLive().observe(lifecycleOwner) {
            taskDataSet = it
            buildData()
        }

        GoalProgress.getLive().observe(lifecycleOwner) {
            goalProcessDataSet = it
            buildData()
        }

        displayOptionsLiveData.observe(lifecycleOwner) {
            buildData()
        }
    }

    /**
     * runBlocking lets the suspend calculateCompleteness be called from an observer callback, and
     * it blocks until all work is done before the value is set.
     */
    private fun buildData() = runBlocking {
        val goalTypeDataSet = this@ProjectsViewModel.goalTypeDataSet ?: return@runBlocking
        val goalDataSet = this@ProjectsViewModel.goalDataSet ?: return@runBlocking
        val taskDataSet = this@ProjectsViewModel.taskDataSet ?: return@runBlocking
        val goalProcessDataSet = this@ProjectsViewModel.goalProcessDataSet ?: return@runBlocking

        val displayOptions = this@ProjectsViewModel.displayOptionsLiveData.value ?: return@runBlocking

        val goalTypes = ArrayList<GoalType>()
        // Selecting both status items adds both halves of the type list, while selecting neither
        // leaves goalTypes empty, so an empty list is posted.
        val statusOptionItem = displayOptions.firstOrNull { it.id == R.id.display_options_projects_status.toLong() }

        statusOptionItem
            ?.items
            ?.filter { it.isSelected }
            ?.forEach {
                if (it.id == R.id.display_options_projects_item_in_progress.toLong()) {
                    goalTypes.addAll(goalTypeDataSet.filterNot { it.isCompleted })
                }
                else if (it.id == R.id.display_options_projects_item_completed.toLong()) {
                    goalTypes.addAll(goalTypeDataSet.filter { it.isCompleted })
                }
            }

        var showGoalInProgress = false
        var showGoalOnHold = false
        var showGoalCompleted = false

        val goalStatusFilterOptionItem = displayOptions.firstOrNull { it.id == R.id.display_options_projects_goal_status.toLong() }

        goalStatusFilterOptionItem
            ?.items
            ?.filter { it.isSelected }
            ?.forEach {
                if (it.id == R.id.display_options_projects_goal_status_in_progress.toLong()) {
                    showGoalInProgress = true
                } else if (it.id == R.id.display_options_projects_goal_status_item_hold.toLong()) {
                    showGoalOnHold = true
                } else if (it.id == R.id.display_options_projects_goal_status_item_completed.toLong()) {
                    showGoalCompleted = true
                }
            }

        val dataSet = ArrayList<Any>()

        val groupSortOptionItem = displayOptions.firstOrNull { it.id == R.id.display_options_projects_group_sort.toLong() }

        groupSortOptionItem
            ?.items
            ?.firstOrNull { it.isSelected }
            ?.let {
                if (it.id == R.id.display_options_projects_group_sort_item_target_date.toLong()) {
                    // Types without a due date get Date(Long.MAX_VALUE), so they sort after every
                    // dated type.
                    if (goalTypes.count() > 1) goalTypes.sortBy { goalType -> goalType.dueDate ?: Date(Long.MAX_VALUE) }
                } else if (it.id == R.id.display_options_projects_group_sort_item_progress.toLong()) {
                    // Progress is computed here only so the sort below can use it, and the loop
                    // further down computes it again for every type.
                    goalTypes.forEach { goalType ->
                        val typeGoals = goalDataSet.filter { goal -> goal.typeId == goalType.objectId }
                        typeGoals.forEach { goal -> calculateCompleteness(goal, goalDataSet, taskDataSet, goalProcessDataSet) }
                        goalType.calculateProgress(typeGoals)
                    }
                    if (goalTypes.count() > 1) goalTypes.sortByDescending { goalType -> goalType.progress }
                }
            }

        // sortBy is stable, so completed types move behind open ones while keeping the group-sort
        // order: [A done, B open, C open] becomes [B, C, A].
        if (goalTypes.count() > 1) goalTypes.sortBy { it.isCompleted }

        goalTypes.forEach{type ->
            dataSet.add(type)

            // Only goals whose typeId matches the type's objectId belong to it, so a goal with no
            // matching type never appears.
            val goals = goalDataSet.filter { it.typeId == type.objectId }

            goals.forEach {
                calculateCompleteness(it, goalDataSet, taskDataSet, goalProcessDataSet)
            }

            type.calculateProgress(goals)

            // Sorting on a Boolean puts false first, so completed goals come last within a type;
            // an empty or null status counts as in progress, and a goal with any other status is
            // never added.
            goals
                .sortedBy { it.status == "Completed" }
                .forEach { goal ->
                    if (showGoalInProgress && (goal.status == "" || goal.status == null)) {
                        dataSet.add(goal)
                    } else if (showGoalOnHold && goal.status == "On Hold") {
                        dataSet.add(goal)
                    } else if (showGoalCompleted && goal.status == "Completed") {
                        dataSet.add(goal)
                    }
                }

            // The type's objectId closes each group, so type T with goals g1 and g2 yields [T, g1,
            // g2, T.objectId].
            dataSet.add(type.objectId)
        }

        dataSetLiveData.value = dataSet
    }

    private suspend fun calculateCompleteness(goal: Goal,
                                             goalDataSet: List<Goal>,
                                             taskDataSet: List<Task>,
                                             goalProcessDataSet: List<GoalProgress>) {

        // Only direct children are collected, so tasks belonging to grandchildren are not counted.
        val children = goalDataSet.filter { it.parentObjectId == goal.objectId }
        val tasks = ArrayList<Task>()
        tasks.addAll(taskDataSet.filter { it.goalId == goal.objectId })
        children.forEach {
            tasks.addAll(taskDataSet.filter { task -> task.goalId == it.objectId })
        }

        // Only progress records whose goalId matches this goal are passed in.
        goal.calculateCompleteness(children, tasks, goalProcessDataSet.filter { it.goalId == goal.objectId })
    }
}
