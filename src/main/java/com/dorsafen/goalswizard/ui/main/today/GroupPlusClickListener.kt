/*
 * Turns a tap on a section's plus button into a DayPartType and passes it to the adapter's
 * sectionPlusClickListener. Nothing happens when that listener is null.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.wizard.database.models.DayPartType

class GroupPlusClickListener(
    private val holder: TaskAdapter.GroupViewHolder,
    private val section: GroupAdapter.Group
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The day part is derived from the localized section title
        val dayPartType: DayPartType = when (section.title) {
            // The title is compared with strings resolved from the adapter's context. A title that
            // matches neither the morning nor the afternoon string falls through to Evening,
            // whatever its wording.
            holder.taskAdapter.context.getString(R.string.morning) -> DayPartType.Morning
            holder.taskAdapter.context.getString(R.string.afternoon) -> DayPartType.Afternoon
            else -> DayPartType.Evening
        }
        holder.taskAdapter.sectionPlusClickListener?.invoke(dayPartType)
    }
}
