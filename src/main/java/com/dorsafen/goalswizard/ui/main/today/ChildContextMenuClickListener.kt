/*
 * Forwards a tap on a child row to the adapter's context menu callback, passing the stored item.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View

class ChildContextMenuClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    val any: Any
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.taskAdapter.contextMenuClickListener.invoke(any)
    }
}
