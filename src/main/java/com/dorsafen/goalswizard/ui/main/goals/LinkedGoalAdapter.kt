/*
 * Shows a list of goals where rows with parentObjectId 0 use the goal layout and all others use
 * the milestone layout. At most one row is selected, tracked by objectId, with 0 meaning none.
 * Tapping a row toggles its selection and reports the new id to the listener, while setSelectedId
 * lets the caller set it directly. Each setter redraws the whole list.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Goal

class LinkedGoalAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataSet: List<Goal>? = null

    /**
     * Holds an objectId, or 0 when no row is selected.
     */
    private var selectedId: Long = 0

    private var onClickListener: ((selectedId: Long) -> Unit)? = null

    private var viewTypeGoal = 0
    private val viewTypeMilestone = 1

    fun setDataSet(dataSet: List<Goal>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    fun setSelectedId(selectedId: Long) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (selectedId: Long) -> Unit) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == viewTypeGoal) {
            val view = inflater.inflate(R.layout.list_item_linked_goal, parent, false)
            viewHolder = GoalViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_linked_goal_milestone, parent, false)
            viewHolder = MilestoneViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    /**
     * If the position is outside the list or the list is unset, the goal type is returned.
     */
    override fun getItemViewType(position: Int): Int {
        val goal = dataSet?.getOrNull(position)
        goal?.let {
            return if (goal.parentObjectId == 0L) viewTypeGoal else viewTypeMilestone
        }
        return viewTypeGoal
    }

    /**
     * RecyclerView uses this id only when stable ids are enabled on the adapter.
     */
    override fun getItemId(position: Int): Long {
        return dataSet?.getOrNull(position)?.objectId ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val goal: Goal? = dataSet?.getOrNull(position)

        goal?.let {
            // The cast is valid because the holder was created in onCreateViewHolder for the view
            // type returned by getItemViewType.
            if (holder.itemViewType == viewTypeGoal) {
                (holder as GoalViewHolder).bind(it)
            } else {
                (holder as MilestoneViewHolder).bind(it)
            }

            // The row is highlighted only when its objectId matches the current selection.
            holder.itemView.isSelected = goal.objectId == selectedId

            holder.itemView.setOnClickListener {
                // With selectedId 5, tapping item 5 clears it to 0, while tapping item 7 sets it
                // to 7. The click only updates the field and calls the listener, so highlights
                // change on the next rebind, such as after setSelectedId.
                selectedId = if (selectedId != goal.objectId) goal.objectId else 0
                onClickListener?.invoke(selectedId)
            }
        }
    }

    inner class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(goal: Goal) {
            tvName.text = goal.name
        }
    }

    inner class MilestoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(goal: Goal) {
            tvName.text = goal.name
        }
    }
}
