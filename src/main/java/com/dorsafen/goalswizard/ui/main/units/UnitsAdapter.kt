/*
 * Shows units in a RecyclerView, grouped under category headers, with one header row per group and
 * one checkbox row per unit. GroupAdapter supplies the group and child data and the position
 * lookups. This class maps header rows and unit rows to two layouts through two view types. One
 * selected unit is held here and drawn as a checked box whenever rows are bound. Callers set it
 * with setSelectedUnit and hear about row taps through setOnClickListener.
 */
package com.dorsafen.goalswizard.ui.main.units

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.database.models.Unit

class UnitsAdapter : GroupAdapter(), RecyclerViewSwipeMenu.Callback {

    /**
     * View type codes for header and unit rows; onCreateViewHolder gives the header layout to any
     * type other than viewTypeItem.
     */
    private val viewTypeGroup = 0
    private val viewTypeItem = 1

    /**
     * Rows are compared with this unit by objectId, so another instance with the same id also
     * shows as checked.
     */
    private var selectedUnit: Unit? = null

    private var onClickListener: ((Unit?) -> kotlin.Unit)? = null

    fun setOnClickListener(listener: (Unit?) -> kotlin.Unit) {
        onClickListener = listener
    }

    /**
     * Rebinds every row so the checkbox images match the new selection; passing null clears it.
     */
    fun setSelectedUnit(unit: Unit?) {
        selectedUnit = unit
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeItem) {
            val view = inflater.inflate(R.layout.list_item_unit, parent, false)
            ItemViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_unit_group, parent, false)
            GroupViewHolder(view)
        }
    }

    override fun getGroupViewType(groupPosition: Int) = viewTypeGroup

    override fun getChildViewType(groupPosition: Int, childPosition: Int) = viewTypeItem

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        // Group keys must be category strings; this cast throws on anything else.
        val unitType = getGroup(groupPosition) as String
        (holder as GroupViewHolder).bind(unitType)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int) {
        val unit = getChild(groupPosition, childPosition) as Unit
        (holder as ItemViewHolder).bind(unit, groupPosition, childPosition)
    }

    /**
     * Gives the delete menu only to Unit rows in the Custom category, and 0 to any other object,
     * including default units.
     */
    override fun getMenuForPosition(position: Int): Int {
        val unit = getObject(position)
        return if (unit is Unit && unit.category == "Custom") {
            R.menu.swipe_menu_delete
        } else {
            0
        }
    }

    //region GroupViewHolder

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName = itemView.findViewById(R.id.tv_name) as TextView

        fun bind(unitType: String) {
            tvName.text = unitType
        }
    }

    //endregion

    //region ItemViewHolder

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivCheckbox = itemView.findViewById(R.id.iv_checkbox) as ImageView
        private val tvName = itemView.findViewById(R.id.tv_name) as TextView
        private val unitContainer = itemView.findViewById(R.id.unit_container) as ConstraintLayout
        private val divider = itemView.findViewById(R.id.divider_horizontal) as View

        fun bind(unit: Unit, groupPosition: Int, childPosition: Int) {

            // If getPair returns null, lastIndex falls back to 0.
            val pair = getPair(groupPosition)
            val lastIndex = pair?.second?.lastIndex ?: 0

            // The first row gets top corners and the last gets bottom corners. With three units,
            // row 0 is top, row 1 has no radius and row 2 is bottom. A one-unit group hits the
            // first branch, so it gets top corners only.
            unitContainer.background = ContextCompat.getDrawable(itemView.context, when {
                childPosition == 0 -> R.drawable.background_top_corners_8
                lastIndex == childPosition -> R.drawable.background_bottom_corners_8
                else -> R.drawable.no_radius_item_background
            })

            // The divider is hidden only under the group's last row.
            divider.visibility = if (childPosition != lastIndex) View.VISIBLE else View.GONE

            ivCheckbox.background = ContextCompat.getDrawable(itemView.context,
                if (selectedUnit != null && unit.objectId == selectedUnit!!.objectId)
                    R.drawable.ic_check_box_checked_1
                else
                    R.drawable.ic_checkbox_state_checked_false)

            tvName.text = unit.name
            // A tap flips this row's checkbox image at once, then works out the new selection:
            // null if the tapped unit was already selected, otherwise that unit.
            itemView.setOnClickListener() {
                ivCheckbox.background = ContextCompat.getDrawable(itemView.context,
                    if (selectedUnit != null && unit.objectId == selectedUnit!!.objectId)
                        R.drawable.ic_checkbox_state_checked_false
                    else
                        R.drawable.ic_check_box_checked_1)

                // This local value shadows the field, so the stored selection changes only if the
                // listener calls setSelectedUnit; notifyDataSetChanged rebinds rows from the
                // stored field.
                val selectedUnit = if (selectedUnit?.objectId == unit.objectId) null else unit
                notifyDataSetChanged()
                onClickListener?.invoke(selectedUnit)
            }
        }
    }

    //endregion
}
