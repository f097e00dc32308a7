/*
 * Lists goals in a RecyclerView with two row layouts, one for goals and one for milestones, chosen
 * for each item by getItemViewType. The adapter holds one selected id. setDataSet and
 * setSelectedId replace the state and rebind every row, and each bind marks the row whose objectId
 * matches. A row click toggles that id and reports it through the listener.
 */
package com.dorsafen.goalswizard.ui.main.goals.linkedgoal

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Goal

class LinkedGoalAdapter: RecyclerView.Adapter<LinkedGoalAdapter.LinkedViewHolder>() {

    /**
     * This is null until setDataSet is first called, and the list shows no rows until then.
     */
    private var dataSet: List<Goal>?= null
    private var onClickListener: ((Long) -> Unit)? = null
    private var viewTypeGoal = 0
    /**
     * Both holders bind only the name and differ only in the layout they inflate.
     */
    private val viewTypeMilestone = 1

    private var selectedId = 0L

    abstract class LinkedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(goal: Goal)
    }

    class GoalViewHolder(itemView: View) : LinkedViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_title)
        override fun bind(goal: Goal) {
            tvName.text = goal.name
        }
    }

    class MilestoneViewHolder(itemView: View) : LinkedViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_title)
        override fun bind(goal: Goal) {
            tvName.text = goal.name
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataSet(dataSet: List<Goal>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedId(id: Long) {
        selectedId = id
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (Long) -> Unit) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeGoal) {
            GoalViewHolder(
                inflater.inflate(R.layout.list_item_linked_goal, parent, false)
            )
        } else {
            MilestoneViewHolder(
                inflater.inflate(R.layout.list_item_linked_goal_milestone, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        dataSet?.getOrNull(position)?.let {
            // Items whose first component is 0 are shown as goals, the rest as milestones
            return if (it.component1() == 0L) viewTypeGoal else viewTypeMilestone
        }
        return 0
    }

    /**
     * Uses objectId as the row id and returns 0 for positions outside the list. This matters only
     * when stable ids are turned on.
     */
    override fun getItemId(position: Int): Long {
        dataSet?.getOrNull(position)?.let {
            return it.objectId
        }
        return 0
    }

    override fun onBindViewHolder(holder: LinkedViewHolder, position: Int) {
        dataSet?.getOrNull(position)?.let { goal ->
            if (holder.itemViewType == viewTypeGoal) {
                holder as GoalViewHolder
            } else {
                holder as MilestoneViewHolder
            }
            holder.bind(goal)
            holder.itemView.isSelected = goal.objectId == selectedId
            holder.itemView.setOnClickListener {
                // Clicking the selected row clears it. With selectedId 7, clicking goal 7 gives 0
                // and clicking goal 9 gives 9.
                selectedId = if (selectedId != goal.objectId) goal.objectId else 0L

                // The highlight is not redrawn here. Rows change only when a later setSelectedId
                // or setDataSet call rebinds them.
                onClickListener?.invoke(selectedId)
            }
        }
    }
}
