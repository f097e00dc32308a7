/*
 * Flips whether a group section is extended, then has the adapter rebuild its normalized data so
 * the list reflects the new state.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.ui.main.GroupAdapter

class GroupExtendClickListener(
    private val holder: TaskAdapter.GroupViewHolder,
    private val section: GroupAdapter.Group
) : View.OnClickListener {
    override fun onClick(v: View?) {
        section.isExtended = !section.isExtended
        holder.taskAdapter.updateNormalizedData()
    }
}
