/*
 * Handles taps on cells of the goal plan list. A plain click asks the plan view model to fill a
 * context menu for the tapped DataModel and shows it. The picked entry is then handled by the
 * runtime type of the object the menu returns: a Task can be edited or deleted, and a Goal can be
 * edited, tracked, completed, duplicated, deleted or given a new activity. A tap on a task's
 * target container skips the menu and opens its tracking history.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import androidx.core.os.bundleOf
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.utils.Duplicate
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState

class GoalPlanCellClickListener(private val fragment: GoalPlanFragment) : GoalPlanAdapter.OnClickListener {
    // When an item is clicked, show its context menu.

    override fun onClick(dataModel: DataModel) {
        val contextMenuDialogFragment =
            ContextMenuDialogFragment.newInstance()
        fragment.goalPlanViewModel.prepareContextMenu(
            dataModel,
            contextMenuDialogFragment
        )
        contextMenuDialogFragment.show(
            fragment.requireActivity().supportFragmentManager,
            "ContextMenuDialogFragment"
        )
        // Objects that are neither Task nor Goal get no action, but the dialog still closes.
        contextMenuDialogFragment.setOnClickListener { objectInstance, menuItem ->
            if (objectInstance is Task) {
                when (menuItem.itemId) {
                    R.id.edit_activity -> {
                        // The task and edit state go through the shared activity details view
                        // model, so the details screen edits this task after navigation.
                        fragment.activityDetailsViewModel.setTask(objectInstance)
                        fragment.activityDetailsViewModel.state =
                            ActivityDetailState.EDIT_ACTIVITY
                        fragment.navigateToFragment(
                            R.id.goalPlanFragment,
                            R.id.goalsPlanFragment_to_activityDetailsFragment
                        )
                    }
                    // Deletes the model at once, with no confirmation step, and the menu closes
                    // right after.
                    R.id.delete_activity -> objectInstance.delete()
                }

            } else if (objectInstance is Goal) {
                when (menuItem.itemId) {
                    R.id.edit_milestone -> {
                        // The bundle is empty; the milestone and the edit flag reach the details
                        // screen through the shared view model instead.
                        val bundle = bundleOf()
                        fragment.milestoneDetailsViewModel.setMilestone(objectInstance)
                        fragment.milestoneDetailsViewModel.setEdit(true)
                        fragment.navigateToFragment(
                            R.id.goalPlanFragment,
                            R.id.goalsPlanFragment_to_milestoneDetailsFragment,
                            bundle
                        )
                    }
                    R.id.track_milestone -> fragment.openMyResultsPage(objectInstance)
                    // The new activity belongs to the tapped milestone because goalId is set to
                    // its objectId.
                    R.id.add_activity -> fragment.createActivity(Task().apply {
                        goalId = objectInstance.objectId
                    })
                    R.id.complete_milestone -> fragment.completeMilestoneFlow(objectInstance)
                    R.id.duplicate_milestone -> {
                        // The copy is opened with the edit flag false, unlike edit_milestone,
                        // which passes the original with true.
                        val newMilestone: Goal = Duplicate.duplicateGoal(objectInstance)
                        val bundle = bundleOf()
                        fragment.milestoneDetailsViewModel.setMilestone(newMilestone)
                        fragment.milestoneDetailsViewModel.setEdit(false)
                        fragment.navigateToFragment(
                            R.id.goalPlanFragment,
                            R.id.goalsPlanFragment_to_milestoneDetailsFragment,
                            bundle
                        )
                    }
                    // Deletes the milestone directly, like delete_activity, with no confirmation.
                    R.id.delete_milestone -> objectInstance.delete()

                }
            }
            contextMenuDialogFragment.dismiss()
        }
    }

    override fun targetContainerClick(task: Task) {
        // navController is nullable; when it is null, the safe call skips navigation and the tap
        // does nothing.
        fragment.navController?.navigate(
            R.id.goalsPlanFragment_to_trackingHistoryFragment,
            bundleOf(
                "habit_task_object_id" to task.objectId
            )
        )
    }

}
