/*
 * Shows one DayView per day in a list, passing each DayView its day value and the list of
 * DataModel items stored for that day in a map keyed by the same Long. The day list is fixed when
 * the adapter is created. Only the map can be replaced, through setMap.
 */
package com.dorsafen.goalswizard.ui.calendar.day

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.calendar.DayView
import com.dorsafen.goalswizard.wizard.database.models.DataModel

class DayFragmentAdapter(
    private val data: List<Long>,
    private var dataModelsMap: Map<Long, List<DataModel>>
) : RecyclerView.Adapter<DayFragmentAdapter.DayFragmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayFragmentViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_day_item, parent, false)

        return DayFragmentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DayFragmentViewHolder, position: Int) {

        val itemData: Long = data[position]
        // A day with no entry in the map gives null, and the DayView receives that null as it is.
        val itemDatasModel: List<DataModel>? = dataModelsMap[itemData]

        holder.dayView.setData(itemData, itemDatasModel)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class DayFragmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayView: DayView = itemView.findViewById(R.id.day_view)

    }

    fun setMap(map: Map<Long, List<DataModel>>) {
        this.dataModelsMap = map
        // A new map can change the models of any row, so every row is rebound instead of only
        // single items.
        notifyDataSetChanged()
    }
}
