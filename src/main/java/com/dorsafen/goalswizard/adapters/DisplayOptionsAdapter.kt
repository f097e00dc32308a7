/*
 * Renders a flat list of MenuItem rows as one of three row kinds: section headers, checkable
 * options and plain buttons. getItemViewType picks the kind from each item's section and
 * selectionType, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder to that kind and fills it. Checkable and button rows report taps through the one listener
 * given to setOnClickListener, which must be set before any such row is tapped.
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
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuItemSelectionType

class DisplayOptionsAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setDataSet is first called; until then getItemCount reports zero rows.
     */
    private var dataSet: List<MenuItem>? = null
    /**
     * Read only when a checkable or button row is tapped; a tap before setOnClickListener runs
     * throws, since the lateinit property is still unset.
     */
    private lateinit var listener: (MenuItem) -> Unit

    fun setOnClickListener(listener: (MenuItem) -> Unit) {
        this.listener = listener
    }

    /**
     * Replaces the list and redraws every row, so each call rebinds all visible holders.
     */
    fun setDataSet(dataSet: List<MenuItem>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Unknown view types fall back to the section layout, in line with getItemViewType's
        // default.
        return when (viewType) {
            VIEW_TYPE_CHECKABLE -> {
                val view = inflater
                    .inflate(R.layout.list_item_display_options_checkable, parent, false)
                CheckableViewHolder(view)
            }
            VIEW_TYPE_BUTTON -> {
                val view = inflater
                    .inflate(R.layout.list_item_display_options_button, parent, false)
                ButtonViewHolder(view)
            }
            else -> {
                val view = inflater
                    .inflate(R.layout.list_item_display_options_section, parent, false)
                SectionViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because each holder was created for the same itemViewType; a
        // position past the end of the list binds nothing.
        dataSet?.getOrNull(position)?.let { menuItem ->
            when(holder.itemViewType) {
                VIEW_TYPE_BUTTON -> (holder as ButtonViewHolder).bind(menuItem)
                VIEW_TYPE_CHECKABLE -> (holder as CheckableViewHolder).bind(menuItem)
                else -> (holder as SectionViewHolder).bind(menuItem)
            }
        }
    }

    // Items belonging to a section are checkable, items without selection are buttons,
    // everything else is shown as a section header.
    override fun getItemViewType(position: Int): Int =
        dataSet?.getOrNull(position)?.let { menuItem: MenuItem ->
            when {
                // For example, an item with a section gets 1 whatever its own selectionType; no
                // section and None gets 2; no section and Multi or null gets 0, as does any
                // out-of-range position.
                menuItem.section != null -> VIEW_TYPE_CHECKABLE
                else -> menuItem.selectionType?.let {
                    when (it) {
                        MenuItemSelectionType.None -> VIEW_TYPE_BUTTON
                        else -> VIEW_TYPE_SECTION
                    }
                } ?: VIEW_TYPE_SECTION
            }
        } ?: VIEW_TYPE_SECTION

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dividerTop : View = itemView.findViewById(R.id.divider_top)
        private val tvTitle : TextView = itemView.findViewById(R.id.tv_title)
        fun bind(section: MenuItem) {
            // The first row in the list shows no top divider.
            dividerTop.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
            tvTitle.visibility = if (section.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvTitle.text = section.title
        }
    }

    inner class CheckableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon : ImageView = itemView.findViewById(R.id.iv_icon)
        private val tvTitle : TextView = itemView.findViewById(R.id.tv_title)
        fun bind(menuItem: MenuItem) {
            menuItem.section?.let {
                // The icon follows the parent section's selection mode: Multi shows a checkbox,
                // any other mode a radio button.
                if (it.selectionType == MenuItemSelectionType.Multi)
                    ivIcon.setImageResource(R.drawable.ic_check_box_1)
                else
                    ivIcon.setImageResource(R.drawable.radio_button)
            }
            tvTitle.text = menuItem.title
            // Selected state is set on the row view itself and reapplied on every bind, so a
            // recycled holder does not keep an old row's selection.
            itemView.isSelected = menuItem.isSelected
            itemView.setOnClickListener { listener(menuItem) }
        }
    }

    inner class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon : ImageView = itemView.findViewById(R.id.iv_icon)
        private val tvTitle : TextView = itemView.findViewById(R.id.tv_title)
        fun bind(menuItem: MenuItem) {
            menuItem.iconDrawable?.let { ivIcon.setImageDrawable(it) }
            tvTitle.text = menuItem.title
            itemView.setOnClickListener { listener(menuItem) }
        }
    }

    companion object {
        /**
         * Returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder, so
         * the three values must stay distinct.
         */
        const val VIEW_TYPE_SECTION = 0
        const val VIEW_TYPE_CHECKABLE = 1
        const val VIEW_TYPE_BUTTON = 2
    }
}
