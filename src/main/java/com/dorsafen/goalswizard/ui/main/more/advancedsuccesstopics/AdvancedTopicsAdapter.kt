/*
 * Shows a list of MoreItem entries in a RecyclerView. Each row is inflated from
 * list_root_more_item. The holder fills in the item's name, text color, main icon and left icon,
 * and hides the secondary text view. A tap on a row passes that row's MoreItem to the
 * OnItemClickListener given to the constructor.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics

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
)
    :
    RecyclerView.Adapter<AdvancedTopicsAdapter.AdvancedTopicsHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvancedTopicsHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.list_root_more_item, parent, false
        )
        return AdvancedTopicsHolder(v)
    }

    override fun getItemCount(): Int {
        return moreItems.size
    }

    /**
     * The position always falls within moreItems, because getItemCount reports that list's size.
     */
    override fun onBindViewHolder(holder: AdvancedTopicsHolder, position: Int) {
        holder.bind(moreItems[position])
    }

    inner class AdvancedTopicsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView =
            itemView.findViewById(R.id.list_root_more_item_tv)
        private val image: ImageView =
            itemView.findViewById(R.id.list_root_more_item_iv)
        private val imageName: TextView =
            itemView.findViewById(R.id.list_root_more_item_tv2)
        private val imageLeft:ImageView =
                itemView.findViewById(R.id.list_root_more_item_icon_left)

        fun bind(moreItem: MoreItem) {
            name.text = moreItem.name
            // The secondary label is hidden for every row, so only the name text appears.
            imageName.visibility = View.GONE
            // moreItem.color is treated as a color resource id and resolved against the row's own
            // context.
            name.setTextColor(ContextCompat.getColor(itemView.context, moreItem.color))
            image.setImageResource(moreItem.icon)
            imageLeft.setImageResource(moreItem.iconleft)
            // The click listener is set again on every bind, so a recycled row reports the item it
            // now shows and not the one it showed before.
            itemView.setOnClickListener {
                listener.setOnMenuItemClickListener(moreItem)
            }
        }

    }


}
