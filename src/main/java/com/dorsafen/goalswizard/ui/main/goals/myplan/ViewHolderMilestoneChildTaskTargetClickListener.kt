/*
 * Forwards a tap on a child task's target area to the adapter's onClickListener as
 * targetContainerClick(task), doing nothing when that listener is null.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task

internal class ViewHolderMilestoneChildTaskTargetClickListener(
    private val holder: GoalPlanAdapter.ViewHolderMilestoneChildTask,
    private val task: Task
): View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.onClickListener?.targetContainerClick(task)
    }
}
