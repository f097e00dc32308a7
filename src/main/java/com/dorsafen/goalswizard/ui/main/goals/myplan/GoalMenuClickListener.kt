/*
 * Shows a context menu for a goal and sends the picked entry to the fragment: edit, track,
 * complete, add a milestone, add an activity or share. The plan view model fills the menu from the
 * goal, the dialog is shown through the activity's fragment manager, and then a callback is
 * attached that handles the pick and closes the dialog.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.os.Bundle
import android.view.View
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizardenums.GoalDetailState

class GoalMenuClickListener(
    private val fragment: GoalPlanFragment,
    private val goal: Goal
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()
        fragment.goalPlanViewModel.prepareContextMenu(goal, contextMenuDialogFragment)
        contextMenuDialogFragment.show(
            fragment.requireActivity().supportFragmentManager,
            "ContextMenuDialogFragment"
        )
        contextMenuDialogFragment.setOnClickListener { _, menuItem ->
            when (menuItem.itemId) {
                R.id.edit_goal -> {
                    // State and goal are set on the shared details view model before navigating,
                    // so the details screen opens in edit mode for this goal.
                    fragment.goalDetailsViewModel.state = GoalDetailState.EDIT_GOAL
                    fragment.goalDetailsViewModel.goal = goal
                    fragment.navigateToFragment(
                        R.id.goalPlanFragment,
                        R.id.goalsPlanFragment_to_goalDetailsFragment
                    )
                }
                // Tracking, adding a milestone and adding an activity use goalPlanViewModel.goal,
                // not the goal given to this listener, which only edit, complete and share use.
                R.id.track_goal -> fragment.openMyResultsPage(
                    fragment.goalPlanViewModel.goal
                )
                R.id.complete_goal -> fragment.completeGoalPopup(goal)
                R.id.add_milestone -> {
                    val bundle = Bundle()
                    // The milestones screen receives the parent goal's id under the key
                    // parentGoalId.
                    bundle.putLong(
                        "parentGoalId",
                        fragment.goalPlanViewModel.goal.objectId
                    )
                    fragment.navigateToFragment(
                        R.id.goalPlanFragment,
                        R.id.goalsPlanFragment_to_milestonesFragment,
                        bundle
                    )
                }
                // A new Task linked to the current goal by goalId is passed to createActivity.
                R.id.add_goal_activity -> fragment.createActivity(Task().apply {
                    goalId = fragment.goalPlanViewModel.goal.objectId
                })
                R.id.share_goal -> fragment.shareGoal(goal)
            }
            // Runs after every pick, including ids not listed above, so the menu always closes.
            contextMenuDialogFragment.dismiss()
        }
    }
}
