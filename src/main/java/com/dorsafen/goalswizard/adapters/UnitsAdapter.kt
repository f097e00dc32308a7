/*
 * Shows units grouped under their unit types in a RecyclerView and marks at most one unit as
 * selected. The GroupAdapter base class maps positions to group and child calls: group rows bind a
 * UnitType name, and child rows bind a Unit with a checkbox drawable. Child rows use a first,
 * middle or last layout depending on where they sit in their group. The selection lives in
 * selectedUnit and is set only through setSelectedUnit. A row click does not change selectedUnit
 * itself; it reports the chosen unit, or null, to the listener.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.database.models.UnitType

class UnitsAdapter(private val context: Context) : GroupAdapter(), RecyclerViewSwipeMenu.Callback {
    /**
     * Child view types 1 to 3 choose the row layout in onCreateViewHolder. The group type is 0,
     * and any value other than 1 to 3 is inflated as a group header.
     */
    private val viewTypeItemFirst = 1
    private val viewTypeItemMiddle = 2
    private val viewTypeItemLast = 3
    private var viewTypeGroup = 0

    /**
     * Rows are matched to this by objectId, not by identity, so a separately loaded copy of the
     * same unit still shows as checked.
     */
    private var selectedUnit: Unit? = null
    /**
     * The model class is named Unit, so the callback's return type has to be written as
     * kotlin.Unit. The listener may never be set, which is why the click handler checks
     * isInitialized first.
     */
    private lateinit var onClickListener: (Unit?) -> kotlin.Unit

    fun setOnClickListener(listener: (Unit?) -> kotlin.Unit) {
        this.onClickListener = listener
    }

    fun setSelectedUnit(selectedUnit: Unit?) {
        this.selectedUnit = selectedUnit
        // Rebinds every row, so the previously checked row is redrawn as unchecked and the new one
        // as checked.
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView

        init {
            tvName = itemView.findViewById(R.id.tv_name)
        }

        fun bind(unitType: UnitType) {
            tvName.text = unitType.name
        }
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView
        val ivCheckbox: ImageView

        init {
            ivCheckbox = itemView.findViewById(R.id.iv_checkbox)
            tvName = itemView.findViewById(R.id.tv_name)
        }

        fun bind(unit: Unit) {
            val unitId = unit.objectId
            // Both the initial drawable here and the click toggle below read selectedUnit as it is
            // at that moment.
            if (selectedUnit != null && unitId == selectedUnit!!.objectId) {
                ivCheckbox.background = ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
            } else {
                ivCheckbox.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_checkbox_state_checked_false)
            }

            tvName.text = unit.name
            itemView.setOnClickListener {
                // Shadows the bound unit so that clicking the already-selected row can report
                // null, meaning deselect, to the listener.
                var unit: Unit? = unit
                if (selectedUnit != null && unitId == selectedUnit!!.objectId) {
                    unit = null
                    ivCheckbox.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_checkbox_state_checked_false)
                } else {
                    ivCheckbox.background = ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
                }
                // Every row is rebound from selectedUnit, which this handler has not changed. The
                // drawable set just above therefore lasts only until that rebind, unless the
                // listener feeds the choice back through setSelectedUnit.
                notifyDataSetChanged()
                if (this@UnitsAdapter::onClickListener.isInitialized) {
                    onClickListener.invoke(unit)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeItemFirst) {
            val view = inflater.inflate(R.layout.list_item_unit_first, parent, false)
            holder = ItemViewHolder(view)
        } else if (viewType == viewTypeItemMiddle){
            val view = inflater.inflate(R.layout.list_item_unit_middle, parent, false)
            holder = ItemViewHolder(view)
        } else if (viewType == viewTypeItemLast){
            val view = inflater.inflate(R.layout.list_item_unit_last, parent, false)
            holder = ItemViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_unit_group, parent, false)
            holder = GroupViewHolder(view)
        }
        return holder
    }

    override fun getGroupViewType(groupPosition: Int): Int {
        return viewTypeGroup
    }


    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        val pair = getPair(groupPosition)
        // This is the last child index, or 0 when there is no pair. For a group of three,
        // lastIndex is 2, so children 0, 1 and 2 get first, middle and last. A single child gets
        // first, because the childPosition == 0 test wins.
        val count = pair?.second?.lastIndex ?: 0
        return if (childPosition == 0)
            viewTypeItemFirst
        else if (count == childPosition)
            viewTypeItemLast
        else viewTypeItemMiddle
    }


    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        val unitType = getGroup(groupPosition) as UnitType
        (holder as GroupViewHolder).bind(unitType)
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        val unit = getChild(groupPosition, childPosition) as Unit
        (holder as ItemViewHolder).bind(unit)
    }


    override fun getMenuForPosition(position: Int): Int {
        // Group headers get 0. A child gets the delete menu only when its group is a UnitType
        // whose name is exactly "Custom"; otherwise it also gets 0.
        return if (getObject(position) !is UnitType) {
            val pair = getPairFromRealPosition(position)
            if ((pair?.first as? UnitType)?.name == "Custom")
                R.menu.swipe_menu_delete
            else 0
        } else 0
    }


}
