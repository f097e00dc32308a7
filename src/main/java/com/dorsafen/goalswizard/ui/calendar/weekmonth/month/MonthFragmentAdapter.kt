/*
 * Backs the per-day pager with one page per entry in data, a list of day timestamps in
 * milliseconds. Each page's DayView gets that timestamp and the models stored under the same key.
 * setMap swaps the lookup map and rebinds every page. Changes written into a map already held here
 * appear only after a rebind.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.month

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.calendar.DayView
import com.dorsafen.goalswizard.wizard.database.models.DataModel

class MonthFragmentAdapter(
    private val data: List<Long>,
    private var dataModelsMap: Map<Long, List<DataModel>>
) : RecyclerView.Adapter<MonthFragmentAdapter.MonthFragmentViewHolder>() {

    inner class MonthFragmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView: DayView = itemView.findViewById(R.id.day_view)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MonthFragmentViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_month_item,
            parent, false
        )
        return MonthFragmentViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: MonthFragmentViewHolder, position: Int) {
        val time: Long = data[position]
        // Days with no entry pass null, so DayView must accept a missing list.
        val dataModels: List<DataModel>? =
            dataModelsMap[time]

        holder.dayView.setData(
            time,
            dataModels
        )
    }

    override fun getItemCount(): Int = data.size

    fun setMap(map:  Map<Long, List<DataModel>>) {
        dataModelsMap = map
        // A full rebind is needed because the change could touch any day's page.
        notifyDataSetChanged()
    }
}
