/*
 * Lists calendars with each name tinted by its colour and a switch whose state comes from a
 * separate list of CalendarsInfo matched by id. setData and setCheckedData each replace their list
 * and redraw everything, and clearData empties both. Each bind resets the switch from the checked
 * list. A tap on a switch passes its state and the calendar to the lambda from
 * setOnCheckedChangeListener, which must be set before any switch is tapped.
 */
package com.dorsafen.goalswizard.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInfo
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInstance

class CalendarsAdapter() : RecyclerView.Adapter<CalendarsAdapter.CalendarViewHolder>() {
    private var calendarList:MutableList<CalendarsInstance> = mutableListOf()
    private var calendarCheckedList:MutableList<CalendarsInfo> = mutableListOf()
    /**
     * Being lateinit, a tap on a switch before setOnCheckedChangeListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var switchListener: (Boolean,CalendarsInstance) -> Unit

    fun setOnCheckedChangeListener(listener: (Boolean,CalendarsInstance) -> Unit) {
        this.switchListener = listener
    }

    inner class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.list_item_calendars_name)
        val switch: SwitchCompat = itemView.findViewById(R.id.list_item_calendars_switch)
        val dividerBottom: View = itemView.findViewById(R.id.border)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_calendars, parent, false)
        return CalendarViewHolder(view)
    }

    override fun getItemCount(): Int = calendarList.size

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        val item = calendarList[position]
        holder.name.text = item.name

        // The colour is kept as a string holding the integer colour value, and an empty string
        // falls back to 0.
        val color:Int = if(item.color != "") item.color.toInt() else 0
        holder.name.setTextColor(color)
        getData(holder, item)

        // Only the last row hides its bottom border; with 3 items that is position 2. The VISIBLE
        // branch restores the border on recycled holders.
        if (position == (itemCount-1)){
            holder.dividerBottom.visibility = View.GONE
        } else {
            holder.dividerBottom.visibility = View.VISIBLE
        }
        // This is a click listener, not a checked-change one, so setting isChecked in getData
        // never calls switchListener. Only a tap does, and it passes the state after the toggle.
        holder.switch.setOnClickListener {
            switchListener(holder.switch.isChecked, item)
        }
    }

    fun setData(calendarsList: MutableList<CalendarsInstance>){
        if(calendarList.size > 0) calendarList.clear()
        calendarList.addAll(calendarsList)
        notifyDataSetChanged()
    }

    fun setCheckedData(newData: MutableList<CalendarsInfo>) {
        if(calendarCheckedList.size > 0) calendarCheckedList.clear()
        calendarCheckedList.addAll(newData)
        notifyDataSetChanged()
    }

    fun clearData(){
        if(calendarList.size > 0) calendarList.clear()
        if(calendarCheckedList.size > 0) calendarCheckedList.clear()
        notifyDataSetChanged()
    }

    /**
     * Sets the switch on every bind because holders are reused. It uses the boolean of the
     * CalendarsInfo with the same id, or unchecked when there is none.
     */
    private fun getData(holder: CalendarViewHolder, calendar: CalendarsInstance) {
        val checkedCalendar = calendarCheckedList.firstOrNull { it.id == calendar.id }
        if(checkedCalendar!=null){ holder.switch.isChecked = checkedCalendar.boolean } else { holder.switch.isChecked = false }
        if(calendarCheckedList.size == 0){ holder.switch.isChecked = false }
    }
}
