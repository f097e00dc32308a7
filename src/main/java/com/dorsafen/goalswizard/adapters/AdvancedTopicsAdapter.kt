/*
 * Shows a list of MoreItem rows in a RecyclerView, each with a coloured name, two icons and a
 * hidden second text. onCreateViewHolder inflates the row layout, onBindViewHolder picks the item
 * by position, and the holder's bind fills the views and sends taps on the row, with that item, to
 * the given OnItemClickListener.
 */
package com.dorsafen.goalswizard.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.wizard.database.models.MoreItem

class AdvancedTopicsAdapter(
    private var moreItems: List<MoreItem>,
    private var listener: OnItemClickListener
) :
    RecyclerView.Adapter<AdvancedTopicsAdapter.AdvancedTopicsHolder>() {
    /**
     * Looks up its four child views once when created, so each later bind only assigns values to a
     * reused holder.
     */
    inner class AdvancedTopicsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.list_root_more_item_tv)
        private val image: ImageView = itemView.findViewById(R.id.list_root_more_item_iv)
        private val imageName: TextView = itemView.findViewById(R.id.list_root_more_item_tv2)
        private val imageLeft: ImageView = itemView.findViewById(R.id.list_root_more_item_icon_left)
        fun bind(moreItem: MoreItem) {
            name.text = moreItem.name
            // Hidden on every bind, so this second text never shows in this list.
            imageName.visibility = View.GONE
            // The item's color is a colour resource id, resolved here against the row's context
            // into a colour value.
            val textColor = ContextCompat.getColor(itemView.context, moreItem.color)
            name.setTextColor(textColor)
            image.setImageResource(moreItem.icon)
            imageLeft.setImageResource(moreItem.iconleft)
            // Replaced on each bind, so a recycled row reports the item it now shows rather than
            // an earlier one.
            itemView.setOnClickListener {listener.setOnMenuItemClickListener(moreItem)}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdvancedTopicsAdapter.AdvancedTopicsHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_root_more_item, parent, false)
        return AdvancedTopicsHolder(itemView)
    }

    override fun getItemCount(): Int {
        return moreItems.size
    }

    override fun onBindViewHolder(
        holder: AdvancedTopicsAdapter.AdvancedTopicsHolder,
        position: Int
    ) {
        val moreItem = moreItems[position]
        holder.bind(moreItem)
    }
}
