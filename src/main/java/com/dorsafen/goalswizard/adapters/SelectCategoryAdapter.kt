/*
 * Shows goal types under group headers in a list and tracks one selected goal type by its
 * objectId, where 0 means none is selected. Header rows bind title, icon and divider from a
 * GroupAdapter.Group, and goal rows bind the goal's name. Clicking a goal row updates selectedId
 * and reports it to the registered listener. Rows are redrawn only through setSelectedId, which
 * calls notifyDataSetChanged.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.wizard.database.models.GoalType

/**
 * Grouped list of goal types; clicking a goal toggles its selection.
 */
class SelectCategoryAdapter(private val context: Context) : GroupAdapter() {

    /**
     * Left uninitialised until setOnClickListener runs; the click handler checks isInitialized, so
     * clicks made before then only change selectedId.
     */
    private lateinit var onClickListener: (Long) -> Unit

    /**
     * Holds an objectId, or 0 for no selection; rows compare against it when bound.
     */
    private var selectedId: Long = 0

    /**
     * Header and goal rows get separate view types so onCreateViewHolder can inflate the matching
     * layout and holder.
     */
    private val viewTypeGroup = 0
    private val viewTypeCategory = 1

    fun setSelectedId(selectedId: Long) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (Long) -> Unit) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == viewTypeGroup) {
            inflater.inflate(R.layout.list_item_group_default, parent, false)
                    .let { GroupViewHolder(it) }
                    .apply {
                        // Header holders are never reused, so each header row inflates its own
                        // view.
                        setIsRecyclable(false)
                    }
        } else {
            inflater.inflate(R.layout.list_item_linked_goal, parent, false)
                    .let { GoalTypeViewHolder(it) }
        }
    }

    // The category screens set stable ids: a goal type's row is known by its objectId, a header by its position.
    override fun getItemId(position: Int): Long = (getObject(position) as? GoalType)?.objectId ?: position.toLong()

    override fun getGroupViewType(groupPosition: Int): Int = viewTypeGroup
    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int = viewTypeCategory

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        val group = getGroup(groupPosition) as GroupAdapter.Group
        (holder as GroupViewHolder).bind(group)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int) {
        // A child that is not a GoalType leaves the holder as it is and gets no click handler.
        val goal = getChild(groupPosition, childPosition) as? GoalType ?: return
        (holder as GoalTypeViewHolder).bind(goal)
        holder.itemView.isSelected = goal.objectId == selectedId
        holder.itemView.setOnClickListener {
            // The click toggles the selection: with selectedId 5, clicking goal 5 sets 0 and
            // clicking goal 7 sets 7. No rebind happens here, so the highlight stays the same
            // until setSelectedId is called.
            selectedId = if (selectedId != goal.objectId) goal.objectId else 0
            if (::onClickListener.isInitialized) {
                onClickListener(selectedId)
            }
        }
    }

    inner class GoalTypeViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(goal: GoalType) {
            tvName.text = goal.name
        }
    }

    inner class GroupViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val dividerTop: View = itemView.findViewById(R.id.divider_top)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(section: GroupAdapter.Group) {
            // INVISIBLE rather than GONE keeps the divider's space, so headers stay the same
            // height with or without it.
            dividerTop.visibility = if (section.isShowDivider) View.VISIBLE else View.INVISIBLE
            if (section.title != null) {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = section.title
                // A null iconId becomes 0, which clears any left drawable left on the title.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(section.iconId ?: 0, 0, 0, 0)
            } else {
                tvTitle.visibility = View.GONE
            }
        }
    }

}
