/*
 * Shows a mutable list of (label, value, enabled) triples as rows, each with a label and a switch.
 * Toggling a switch replaces the triple at that row with a copy carrying the new state, while the
 * label and value are kept. Because the list is shared with its owner, that owner sees every
 * toggle. The last row hides its bottom divider.
 */
package com.dorsafen.goalswizard.ui.main.more.exportdata

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

class ExportDataOptionsAdapter(private val dataSet: MutableList<Triple<String,String,Boolean>>) :
    RecyclerView.Adapter<ExportDataOptionsAdapter.ExportDataOptionsViewHolder>() {

    /**
     * Looks up the row's three views once per holder so binding does not search the view tree
     * again.
     */
    class ExportDataOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.label_tv)
        val swState: SwitchCompat = itemView.findViewById(R.id.my_journal_sw)
        val dividerBottom: View = itemView.findViewById(R.id.divider_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExportDataOptionsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_export_data, parent, false)

        return ExportDataOptionsViewHolder(view)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ExportDataOptionsViewHolder, position: Int) {
        // The value element is never displayed; it is only carried into the replacement triple.
        val (name,value,state) =dataSet[position]
        holder.tvLabel.text = name

        // The listener is cleared before setting isChecked. Otherwise a recycled holder's old
        // listener would fire and write this row's state into the position it was previously bound
        // to.
        holder.swState.setOnCheckedChangeListener(null)
        holder.swState.isChecked = state
        holder.swState.setOnCheckedChangeListener { _, b ->
            dataSet[position] = Triple(name,value,b)
        }

        // With three items, position 2 hides its divider and positions 0 and 1 show theirs.
        holder.dividerBottom.visibility = if(position == itemCount - 1) View.GONE else View.VISIBLE
    }
}
