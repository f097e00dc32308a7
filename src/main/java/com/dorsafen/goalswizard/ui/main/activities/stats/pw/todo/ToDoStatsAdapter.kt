/*
 * Shows one row per ActivityViewStateModel, each with a title, a label, a progress bar and a
 * percent text. setDataSet replaces the whole list and redraws every row. Until it is first called
 * the list is null and the adapter shows no rows. Tapping a row passes that model's date to the
 * optional click listener.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.pw.todo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.invalidateDrawable
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityViewStateModel
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo.ToDoStateItemClickListener

class ToDoStatsAdapter(private val itemClickListener: ToDoStateItemClickListener?)
   : RecyclerView.Adapter<ToDoStatsAdapter.ItemViewHolder>() {

   /**
    * Null until setDataSet runs, so the count and bind code must handle the null case.
    */
   private var dataSet: List<ActivityViewStateModel>? = null

   fun setDataSet(dataSet: List<ActivityViewStateModel>) {
      this.dataSet = dataSet
      // The full-list notify rebinds every visible row, because the new list is not compared with
      // the old one.
      notifyDataSetChanged()
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.list_item_todo_stats, parent, false)
      return ItemViewHolder(view)
   }

   override fun getItemCount(): Int {
      // Falls back to 0 while no list has been set, so RecyclerView asks for no rows.
      return dataSet?.size ?: 0
   }

   override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
      // getOrNull leaves the holder unbound, rather than throwing, if the position is past the end
      // of the list.
      dataSet?.getOrNull(position)?.let { holder.bind(it) }
   }

   inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
      private val tvLabel: TextView = itemView.findViewById(R.id.tv_label)
      val progress: ProgressBar = itemView.findViewById(R.id.progress)
      private val tvProgressPercent: TextView = itemView.findViewById(R.id.tv_progress_percent)

      fun bind(viewModel: ActivityViewStateModel) {
         tvTitle.text = viewModel.title
         tvLabel.text = viewModel.labelText

         // invalidateDrawable is given the same percent just before the bar's progress is set, so
         // it runs on the bar before the new value is applied.
         progress.invalidateDrawable(viewModel.percent)
         progress.progress = viewModel.percent

         // The percent text is built from the same value as the bar, so a percent of 45 shows as
         // "45%".
         tvProgressPercent.text = "${viewModel.percent}%"

         // The listener is set again on every bind, so a recycled row reports the date of the
         // model it now shows, not an earlier one.
         itemView.setOnClickListener {
            itemClickListener?.onClick(viewModel.date)
         }
      }
   }
}
