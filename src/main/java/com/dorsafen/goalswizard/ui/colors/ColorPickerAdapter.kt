/*
 * Shows a palette as a list of circles, each tinted with its color, and marks at most one as
 * selected. The selection is held only as a position; a tap reports a position through
 * onClickListener but leaves the adapter unchanged, so the owner must call setSelectedPosition to
 * move the marker. onClickListener must be assigned before any item is tapped.
 */
package com.dorsafen.goalswizard.ui.colors

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R

class ColorPickerAdapter(private val colors: List<Int>) : RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>() {

    private var selectedColorPosition: Int? = null
    lateinit var onClickListener: (position: Int?) -> Unit

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val actionColor: Button = view.findViewById(R.id.action_list_color)
        val selectedColorShape : Button = view.findViewById(R.id.selected_color_shape)
    }

    fun setSelectedPosition(selectedColorPosition: Int?){
        this.selectedColorPosition = selectedColorPosition
        // Every row is rebound because both the old and the new selected row change their marker.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_color_item,parent,false)
        return ColorViewHolder(v)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        val drawable =
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.shape_circle)
        if (drawable != null) {
            drawable.colorFilter = colorFilter
            holder.actionColor.background = drawable
        }
        // Clicking the selected color deselects it
        holder.actionColor.setOnClickListener {
            if (selectedColorPosition == null || selectedColorPosition != position){
                onClickListener(position)
            } else{
                onClickListener(null)
            }

        }

        // Visibility is set in both branches because a recycled holder keeps the value from its
        // previous row.
        if (selectedColorPosition == null || selectedColorPosition != position){
            holder.selectedColorShape.visibility = View.INVISIBLE
        } else{
            holder.selectedColorShape.visibility = View.VISIBLE
        }

    }

    override fun getItemCount(): Int {
        return colors.size
    }
}
