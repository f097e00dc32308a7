/*
 * Forwards a target tap on a task row to the adapter's target listener, passing null in place of
 * an occurrence.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task

class ChildTargetClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.taskAdapter.targetClickListener.targetClickListener(task, null)
    }
}
