/*
 * Shows category tiles, each with a title and an icon taken from a Pair of text and drawable id.
 * Each row's height is a quarter of the given height. A tap reports only the position to the
 * Callback, which looks up the item itself.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.convertDpToPixel

class CategoriesAdapter(
    private val context: Context,
    private val dataSet: List<Pair<String, Int>>,
    private val height:Int,
    private val callback: Callback
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    interface  Callback{
        fun onClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle:TextView = itemView.findViewById(R.id.habit_item_tv)
        val ivIcon:ImageView = itemView.findViewById(R.id.habit_item_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.list_item_categories, parent, false)
        val layoutParams = v.layoutParams
        // Integer division comes first, then a 10dp gap converted to pixels is taken off. For a
        // height of 800 and a 30 px gap, each row is 800/4 - 30 = 170 px.
        layoutParams.height = height/4 - convertDpToPixel(10f, context).toInt()
        return ViewHolder(v)
    }

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSet[position]
        holder.tvTitle.text = item.first
        holder.ivIcon.setImageResource(item.second)
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so it matches the row's current place even if
            // items moved after binding.
            callback.onClick(holder.adapterPosition)
        }
    }

}
