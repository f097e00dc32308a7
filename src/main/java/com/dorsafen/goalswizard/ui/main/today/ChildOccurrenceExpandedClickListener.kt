/*
 * Handles taps on a task occurrence card. Read-only, owned, collaborative and shared-by-me tasks
 * never expand: an imported read-only event calls the adapter's event callback, and the others
 * ignore the tap. Every other task toggles the occurrence's showDetailedView and animates the card
 * between its main and details containers.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class ChildOccurrenceExpandedClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task,
    private val taskOccurrence: TaskOccurrence,
    private val cardView: MaterialCardView
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        if (task.isReadOnly() || task.isOwner() || task.isCollaborator() || task.isSharedByMe()) {
            // Read-only imported calendar events open their own handler instead of expanding
            if (task.importedEvent && task.isReadOnly()) {
                holder.taskAdapter.googleEventItemClickListener?.invoke()
                return
            }
        } else {
            // isAnimating belongs to the adapter, so while it is set, a tap on any card is
            // rejected rather than starting a second overlapping toggle.
            if (holder.taskAdapter.isAnimating) return
            taskOccurrence.showDetailedView = !taskOccurrence.showDetailedView

            cardView.setExpanded(
                taskOccurrence.showDetailedView,
                R.id.main_conatiner,
                R.id.details_container
            ) {
                // setExpanded reports its animation state through this lambda, which keeps the
                // adapter's shared flag current for the guard above.
                holder.taskAdapter.isAnimating = it
            }
        }
    }
}
