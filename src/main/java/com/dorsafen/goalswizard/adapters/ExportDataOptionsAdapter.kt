/*
 * Lists export options as labelled switches and writes each toggle straight back into the mutable
 * list given to the constructor, so the caller reads the chosen options from that same list. Each
 * entry is a Triple of a label, a second string carried along unchanged, and the checked state.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R

class ExportDataOptionsAdapter(private val context: Context,
                               private val dataSet: MutableList<Triple<String,String,Boolean>>) :
    RecyclerView.Adapter<ExportDataOptionsAdapter.ExportDataOptionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ExportDataOptionsViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.list_item_export_data, parent, false)
        return ExportDataOptionsViewHolder(view)
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: ExportDataOptionsViewHolder, position: Int) {
        val item = dataSet[position]
        holder.tvLabel.text = item.first
        // A recycled holder still carries its previous row's listener, so it is removed before
        // setting isChecked; otherwise that row's entry would be overwritten with this row's
        // value.
        holder.swState.setOnCheckedChangeListener(null)
        holder.swState.isChecked = item.third
        // Triple is immutable, so the whole entry is replaced: turning row 2 off changes (a, b,
        // true) into (a, b, false) at index 2.
        holder.swState.setOnCheckedChangeListener { _, isChecked ->
            dataSet[position] = Triple(item.first, item.second, isChecked)
        }
        // Only the last row hides its bottom divider.
        holder.dividerBottom.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    inner class ExportDataOptionsViewHolder(itemView : View) :
        RecyclerView.ViewHolder(itemView) {

        val tvLabel: TextView = itemView.findViewById(R.id.label_tv)
        val swState: SwitchCompat = itemView.findViewById(R.id.my_journal_sw)
        val dividerBottom: View = itemView.findViewById(R.id.divider_view)
    }

}
