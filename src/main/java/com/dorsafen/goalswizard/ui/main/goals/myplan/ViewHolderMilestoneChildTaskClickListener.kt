/*
 * Toggles a child task card between its main and detailed layouts when tapped, by flipping the
 * task's showDetailedView flag and handing it to setExpanded with the two child container ids.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.wizard.database.models.Task

internal class ViewHolderMilestoneChildTaskClickListener(
    private val holder: GoalPlanAdapter.ViewHolderMilestoneChildTask,
    private val task: Task
): View.OnClickListener {

    override fun onClick(v: View?) {

        // Taps are dropped while the adapter's isAnimating flag is true; the setExpanded callback
        // below writes that flag, so showDetailedView is not flipped again meanwhile.
        if (holder.adapter.isAnimating) {
            return
        }

        // toggle visibility flag
        task.showDetailedView = !task.showDetailedView

        // update visibility of views inside child task card
        holder.childCardView.setExpanded(
            task.showDetailedView,
            R.id.main_child_container,
            R.id.details_child_container
        ) { animating ->
            holder.adapter.isAnimating = animating
        }
    }
}
