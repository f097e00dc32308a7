/*
 * Handles taps on a plain task card, following the occurrence version but keeping showDetailedView
 * on the Task itself. Read-only, owned, collaborative and shared-by-me tasks never expand:
 * imported read-only events call the adapter's event callback, and the rest ignore the tap.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.wizard.database.models.Task

class ChildTaskExpandedClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task,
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
            // The adapter-wide isAnimating flag rejects taps while any card is mid-animation.
            if (holder.taskAdapter.isAnimating) return
            task.showDetailedView = !task.showDetailedView

            cardView.setExpanded(task.showDetailedView, R.id.main_conatiner, R.id.details_container) {
                // setExpanded feeds its animation state back into the shared flag that the guard
                // above reads.
                holder.taskAdapter.isAnimating = it
            }
        }
    }
}
