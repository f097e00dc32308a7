/*
 * Shows one day cell per time key, each cell's DayView given its key and that key's models from a
 * map. The key list is fixed at construction, while setMap can swap the map later.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.week

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.calendar.DayView
import com.dorsafen.goalswizard.wizard.database.models.DataModel

class WeekFragmentAdapter(
    private val data: List<Long>,
    private var itemWidth: Int,
    private var dataModelsMap: Map<Long, List<DataModel>>,
) : RecyclerView.Adapter<WeekFragmentAdapter.WeekFragmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekFragmentAdapter.WeekFragmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_week_item, parent, false)
        return WeekFragmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: WeekFragmentViewHolder, position: Int) {
        // Only a positive itemWidth overrides the width from the inflated layout; zero or a
        // negative value keeps the layout's own width.
        if (itemWidth>0) { holder.itemView.layoutParams.width = itemWidth }
        data[position].let { timeKey->
            val models = dataModelsMap[timeKey]
            holder.dayView.setData(timeKey, models) }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setMap(map: Map<Long, List<DataModel>>) {
        this.dataModelsMap = map
        // The whole list is redrawn because the new map may hold different models for any of the
        // keys.
        notifyDataSetChanged()
    }

    inner class WeekFragmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView: DayView = itemView.findViewById(R.id.day_view)
    }
}
