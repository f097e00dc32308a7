/*
 * Builds a header row with one clickable cell per time key, each cell showing a short month name
 * and a two-digit day of the month in the default locale. SimpleDateFormat reads each Long key as
 * epoch milliseconds. A tap on a cell passes that cell's adapter position to the
 * ChangeWeekListener, not its time key.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.week

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R

import java.text.SimpleDateFormat
import java.util.Locale

class WeekHeaderAdapter(
    private var data: List<Long>,
    private var itemWidth: Int,
    private var dayChangeListener: ChangeWeekListener
) : RecyclerView.Adapter<WeekHeaderAdapter.WeekHeaderViewHolder>() {

    class WeekHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val labelDayNumber: TextView = view.findViewById(R.id.day_number)
        val labelMonthName: TextView = view.findViewById(R.id.month_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekHeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.week_header_item, parent, false)
        return WeekHeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeekHeaderViewHolder, position: Int) {
        data[position].let { timeKey->
            if (itemWidth > 0) {
                holder.itemView.layoutParams.width = itemWidth
            }
            // Each bind builds its own formatters; pattern MMM gives the abbreviated month name,
            // and dd zero-pads, so the fifth shows as 05.
            SimpleDateFormat("MMM", Locale.getDefault()).also { sf ->
                holder.labelMonthName.text = sf.format(timeKey)
            }
            SimpleDateFormat("dd", Locale.getDefault()).also { sf ->
                holder.labelDayNumber.text = sf.format(timeKey)
            }
            // The lambda keeps the position from this bind, so a click sends the index the cell
            // had when it was last bound.
            holder.itemView.setOnClickListener { dayChangeListener.onDayPosition(position) }
        }
    }

    override fun getItemCount() = data.size
}
