/*
 * Forwards a tap on an occurrence row's target to the adapter's target listener with both the task
 * and the occurrence, where ChildTargetClickListener passes null instead.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class ChildOccurrenceTargetClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task,
    private val taskOccurrence: TaskOccurrence
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.taskAdapter.targetClickListener.targetClickListener(task, taskOccurrence)
    }
}
