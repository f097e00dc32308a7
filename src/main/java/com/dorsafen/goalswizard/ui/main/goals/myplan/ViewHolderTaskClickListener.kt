/*
 * Expands or collapses a task card on tap by inverting the task's showDetailedView flag and
 * passing it to setExpanded with the task's main and detail container ids.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.wizard.database.models.Task

internal class ViewHolderTaskClickListener(
    private val holder: GoalPlanAdapter.ViewHolderTask,
    private val task: Task
): View.OnClickListener {

    override fun onClick(v: View?) {

        // The adapter's isAnimating flag, written by the setExpanded callback, is also read by the
        // milestone and child task listeners, and a tap here is ignored while it is true.
        if (holder.adapter.isAnimating) {
            return
        }

        // toggle visibility flag
        task.showDetailedView = !task.showDetailedView

        // update visibility of views inside task card
        holder.childCardView.setExpanded(
            task.showDetailedView,
            R.id.main_task_container,
            R.id.details_task_container
        ) { animating ->
            holder.adapter.isAnimating = animating
        }
    }
}
