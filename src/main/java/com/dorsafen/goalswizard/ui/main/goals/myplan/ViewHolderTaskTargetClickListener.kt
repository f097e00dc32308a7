/*
 * Passes a tap on a task's target area to the adapter's onClickListener via targetContainerClick,
 * and is a no-op when no listener is set.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.view.View
import com.dorsafen.goalswizard.wizard.database.models.Task

internal class ViewHolderTaskTargetClickListener(
    private val holder: GoalPlanAdapter.ViewHolderTask,
    private val task: Task
): View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.onClickListener?.targetContainerClick(task)
    }
}
