/*
 * Expands or collapses a milestone card on tap: the goal's showDetailedView flag is inverted and
 * passed to setExpanded along with the milestone's main and detail container ids.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.wizard.database.models.Goal

internal class ViewHolderMilestoneClickListener(
    private val holder: GoalPlanAdapter.ViewHolderMilestone,
    private val goal: Goal
): View.OnClickListener {

    override fun onClick(v: View?) {

        // Taps are ignored while the adapter reports isAnimating; the lambda given to setExpanded
        // is what writes that flag, so it is the only thing that clears this guard.
        if (holder.adapter.isAnimating) {
            return
        }

        // toggle visibility flag
        goal.showDetailedView = !goal.showDetailedView

        // update visibility of views inside milestone card
        holder.childCardView.setExpanded(
            goal.showDetailedView,
            R.id.main_milestone_container,
            R.id.details_milestone_container
        ) { animating ->
            holder.adapter.isAnimating = animating
        }
    }
}
