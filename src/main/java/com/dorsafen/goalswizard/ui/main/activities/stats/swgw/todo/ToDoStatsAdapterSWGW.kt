/*
 * Lists ActivityViewStateModel rows, each showing title, label, a progress bar and percent text.
 * Tapping a row passes the row's date to the optional listener. setDataSet swaps the whole list
 * and redraws every row.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.invalidateDrawable
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityViewStateModel

class ToDoStatsAdapterSWGW(private var dataSet: List<ActivityViewStateModel>, val itemClickListener: ToDoStateItemClickListener?)
    : RecyclerView.Adapter<ToDoStatsAdapterSWGW.ItemViewHolder>() {

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvLabel: TextView = itemView.findViewById(R.id.tv_label)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
        private val tvProgressPercent: TextView = itemView.findViewById(R.id.tv_progress_percent)

        fun bind(viewModel: ActivityViewStateModel) {
            tvTitle.text = viewModel.title
            tvLabel.text = viewModel.labelText
            progress.invalidateDrawable(viewModel.percent)
            progress.progress = viewModel.percent
            tvProgressPercent.text = "${viewModel.percent}%"

            // Set on every bind so a recycled view reports its current item's date, not the one it
            // showed before. With a null listener the row stays clickable but nothing happens.
            itemView.setOnClickListener {
                itemClickListener?.onClick(viewModel.date)
            }

        }
    }

    fun setDataSet(dataSet: List<ActivityViewStateModel>) {
        this.dataSet = dataSet
        // Rebinds all rows with no diffing, so there are no per-item animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_todo_stats, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getOrNull keeps a position beyond dataSet from throwing, but such a holder keeps its
        // previous content.
        dataSet.getOrNull(position)?.let(holder::bind)
    }
}
