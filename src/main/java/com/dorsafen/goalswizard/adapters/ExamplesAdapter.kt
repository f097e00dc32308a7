/*
 * Shows a list of strings, one title per row, and reports a tapped row to the listener as its
 * index. setDataSet swaps the list and redraws all rows, and setOnClickListener must be called
 * before any row is tapped.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R

class ExamplesAdapter(private val context: Context) :
    RecyclerView.Adapter<ExamplesAdapter.ExampleViewHolder>() {
    private var dataSet: List<String>? = null
    private lateinit var listener: (Int) -> Unit

    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setDataSet(dataSet: List<String>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExampleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.list_item_examples, parent, false)
        return ExampleViewHolder(view)
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    override fun onBindViewHolder(holder: ExampleViewHolder, position: Int) {
        holder.title.text = dataSet?.getOrNull(position)
        // The position is read when the tap happens rather than captured at bind time, so it
        // follows rows that have moved since they were bound.
        holder.itemView.setOnClickListener { listener(holder.adapterPosition) }
    }

    inner class ExampleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title : TextView = itemView.findViewById(R.id.tv_title)
    }
}
