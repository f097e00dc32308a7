/*
 * Shows a list of strings in a RecyclerView, one inflated row per entry, and reports row taps by
 * adapter position to one optional listener. The listener field is read when each click fires, so
 * setting or clearing it also affects rows that are already bound.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

class HabitExampleAdapter(private val values: List<String>) :
    RecyclerView.Adapter<HabitExampleAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.list_item_examples, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is held by reference, so a caller that changes it must notify the adapter
        // afterwards.
        holder.title.text = values[position]

        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    // returns size of our dataset
    override fun getItemCount(): Int {
        return values.size
    }

    //
    // ViewHolder subclass
    //
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast throws if the row layout has no TextView with this id.
         */
        val title = itemView.findViewById(R.id.tv_title) as TextView
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun removeOnItemClickListener() {
        onItemClickListener = null
    }

    fun interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
