package com.dorsafen.goalswizard.ui.main.today.timelog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

class TimeLogColorAdapter : RecyclerView.Adapter<TimeLogColorAdapter.TimeLogColorViewHolder>() {

    var data: List<TimeLogColor>? = null

    /**
     * Inner so bind can read the adapter's current list.
     */
    inner class TimeLogColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelTimeLogItemColor: View =
            itemView.findViewById(R.id.label_time_log_item_color)
        private val labelTimeLogItemTitle: TextView =
            itemView.findViewById(R.id.label_time_log_item_title)

        fun bind(position: Int) {
            // bind runs only for positions below getItemCount, so data is set whenever this runs.
            val item = data?.get(position)

            // color is a colour resource ID, applied as a tint to the swatch background.
            labelTimeLogItemColor.backgroundTintList =
                ContextCompat.getColorStateList(itemView.context, item?.color ?: 0)

            labelTimeLogItemTitle.text = item?.title ?: ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLogColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.time_log_color_item, parent, false)
        return TimeLogColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeLogColorViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    /**
     * Replaces the whole list and rebinds every row; null shows no rows.
     */
    fun setData(newData: List<TimeLogColor>?) {
        data = newData
        notifyDataSetChanged()
    }

}
