/*
 * Shows a row of tinted color circles and keeps track of a single selected position. Each bound
 * cell tints a circle drawable with its color and shows the selection marker only when its
 * position is the selected one. Tapping a cell stores that position, redraws every row and then
 * reports the position to the listener. setSelectedColorPosition lets the caller move the
 * selection from outside, with the same full redraw.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists.addlist

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

/**
 * selectedColorPosition can hold any int, and if it matches no index in data, no cell shows the
 * marker.
 */
class ListsColorItemAdapter(
    private val data: List<Int>, // The color int
    private var selectedColorPosition: Int,
    private var colorClickListener: ListColorClickListener
) : RecyclerView.Adapter<ListsColorItemAdapter.ProgramViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_color_item, parent, false)

        return ProgramViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        val color = data[position]
        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the circle keeps
        // its shape.
        val colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val circle = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.shape_circle
        )
        // If the drawable cannot be loaded, the button keeps whatever background it already had.
        if (circle != null) {
            circle.colorFilter = colorFilter
            holder.actionColor.background = circle
        }
        holder.actionColor.setOnClickListener {
            // The full refresh rebinds every row, which hides the previous marker; the listener is
            // called after that refresh is requested.
            selectedColorPosition = position
            notifyDataSetChanged()
            colorClickListener.onClick(position)
        }
        // Both branches set the visibility because recycled holders would otherwise keep a marker
        // from an earlier position.
        if (selectedColorPosition == position) {
            holder.selectedColorShape.visibility = View.VISIBLE
        } else {
            holder.selectedColorShape.visibility = View.INVISIBLE
        }
    }

    class ProgramViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val actionColor: Button = view.findViewById(R.id.action_list_color)
        val selectedColorShape: Button = view.findViewById(R.id.selected_color_shape)
    }

    fun setSelectedColorPosition(colorPosition: Int) {
        selectedColorPosition = colorPosition
        this.notifyDataSetChanged()
    }

}
