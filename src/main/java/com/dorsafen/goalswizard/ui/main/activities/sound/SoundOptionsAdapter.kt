/*
 * Lists sound options as rows, each with a label, a check mark shown only for the selected entry,
 * a play button, and a bottom divider hidden on the last row. setData replaces the whole list and
 * redraws every row. Taps are passed to the listener as positions.
 */
package com.dorsafen.goalswizard.ui.main.activities.sound

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

class SoundOptionsAdapter  : RecyclerView.Adapter<SoundOptionsAdapter.SoundOptionsViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var dataSet: List<Triple<String, String?, Boolean>> = mutableListOf()

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setData(data: List<Triple<String, String?, Boolean>>) {
        dataSet = data
        // The incoming list may be the same object as before with changed entries, so every row is
        // redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundOptionsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_sound_option, parent, false)
        return SoundOptionsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: SoundOptionsViewHolder, position: Int) {
        val item = dataSet[position]

        holder.tvLabel.text = item.first
        holder.checkbox.visibility = if (item.third) View.VISIBLE else View.GONE

        // The position is captured at bind time and stays correct because setData always rebinds
        // every row.
        holder.itemView.setOnClickListener {
            onItemClickListener?.selectedSound(position)
        }
        holder.playImage.setOnClickListener {
            onItemClickListener?.playSound(position)
        }
        // With six sounds, only position 5 hides its divider.
        holder.dividerBottom.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    class SoundOptionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.label_tv)
        val playImage: ImageView = itemView.findViewById(R.id.sound_option_play)
        val checkbox: ImageView = itemView.findViewById(R.id.sound_option_checkbox)
        val dividerBottom: View = itemView.findViewById(R.id.divider_view)
    }

    interface OnItemClickListener {
        fun selectedSound(position: Int)
        fun playSound(position: Int)
    }
}
