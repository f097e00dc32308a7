/*
 * Fills a horizontal header with one cell per day. Each cell shows the two-digit day of the month
 * and the short day name, both formatted from the Long value. A tap on a cell is reported to
 * ChangeDayListener with the cell's position and day value. An optional fixed width overrides the
 * width set in the layout file.
 */
package com.dorsafen.goalswizard.ui.calendar.day

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import java.text.SimpleDateFormat
import java.util.Locale

class DayHeaderAdapter(
    private var data: List<Long>,
    private var itemWidth: Int,
    private var dayChangeListener: ChangeDayListener
) : RecyclerView.Adapter<DayHeaderAdapter.DayHeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHeaderViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.day_header_item, parent, false)
        return DayHeaderViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DayHeaderViewHolder, position: Int) {
        val itemData: Long = data[position]

        // A zero or negative itemWidth keeps the width from the layout file. A positive value, for
        // example 120, sets every cell to 120 pixels wide.
        if (itemWidth > 0) {
            holder.itemView.layoutParams.width = itemWidth
        }
        // SimpleDateFormat.format reads a Long as epoch milliseconds in the default time zone and
        // locale. A new formatter is built on every bind.
        val sdfDayNumber = SimpleDateFormat("dd", Locale.getDefault())
        holder.labelDayNumber.text = sdfDayNumber.format(itemData)

        val sdfDayName = SimpleDateFormat("EEE", Locale.getDefault())
        holder.labelDayName.text = sdfDayName.format(itemData)

        // The listener captures this bind's position and value. Because a recycled holder is bound
        // again, a tap always reports whatever the most recent bind set.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dayChangeListener.onDayPosition(position, itemData)
            }

        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class DayHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelDayNumber: TextView = view.findViewById(R.id.day_number)
        val labelDayName: TextView = view.findViewById(R.id.day_name)
    }

}
