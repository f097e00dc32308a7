/*
 * On click, opens the share dialog for this occurrence row's task and hands it the adapter's
 * shareItemClickListener.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.wizard.database.models.Task

class ChildOccurrenceAccessClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    private val task: Task
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        OpenDialog.openShareItemDialog(task, holder.taskAdapter.shareItemClickListener)
    }
}
