/*
 * Passes the stored item to the adapter's details callback on click, and does nothing when that
 * callback is null.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View

class ChildDetailsClickListener(
    private val holder: TaskAdapter.ChildViewHolder,
    val any: Any
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.taskAdapter.detailsSectionClickListener?.invoke(any)
    }
}
