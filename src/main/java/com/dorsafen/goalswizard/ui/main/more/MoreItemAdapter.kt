/*
 * Draws the rows of one section and picks each row's extras by comparing its name with string
 * resources. The account status row shows a plan label and an upgrade button. The re-sync row
 * shows a progress bar while the sync controller is syncing. The advanced success topics row opens
 * or closes a nested list of advanceItemsList. MoreItemHolder.bind sets the shared text, colours
 * and icons, and onBindViewHolder then sets the per-row visibility. Clicks go to the listener, and
 * the expandable row first flips the item's expanded flag and rebinds itself.
 */
package com.dorsafen.goalswizard.ui.main.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.AdvancedTopicsAdapter
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.wizard.SyncController
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class MoreItemAdapter(
    private var context: Context,
    private var moreItemsList: List<MoreItem>,
    private var advanceItemsList: List<MoreItem>,
    private var listener: OnItemClickListener
) :
    RecyclerView.Adapter<MoreItemAdapter.MoreItemHolder>() {

    /**
     * Read again from Account.currentAccount() each time the account status row binds, and used
     * only there.
     */
    private lateinit var account: Account
    /**
     * Replaced with a new adapter each time the advanced topics row binds.
     */
    var advancedTopicsAdapter: AdvancedTopicsAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreItemHolder {
        return MoreItemHolder(
            LayoutInflater.from(this.context)
                .inflate(R.layout.list_root_more_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return moreItemsList.size
    }

    override fun onBindViewHolder(holder: MoreItemHolder, position: Int) {
        val list = moreItemsList.getOrNull(position)

        list?.let { holder.bind(it) }

        // The !! needs a MoreItem at this position, which holds for positions below
        // moreItemsList.size.
        if (list!!.name == context.getString(R.string.account_status)) {
            account = Account.currentAccount()!!
            // Premium hides both label and button. Pro shows a blue label. Any other plan shows an
            // orange free label, with the button text taken from the discount when there is one:
            // "20" becomes "20% off".
            when (account.plan) {
                Account.Plan.Premium -> {
                    holder.free.visibility = View.GONE
                    holder.button.visibility = View.GONE
                }
                Account.Plan.Pro -> {
                    holder.free.text = ApplicationUtil.string.pro()
                    holder.free.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.blue
                        )
                    )
                    holder.free.visibility = View.VISIBLE
                    holder.button.visibility = View.VISIBLE
                }
                else -> {
                    holder.free.text = context.resources.getString(R.string.free)
                    holder.free.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.orange
                        )
                    )
                    holder.free.visibility = View.VISIBLE
                    holder.button.visibility = View.VISIBLE
                    if (account.availableDiscount.isNotEmpty()) {
                        holder.button.text = account.availableDiscount + "% off"
                    } else {
                        holder.button.setText(R.string.upgrade)
                    }
                }
            }
        } else {
            // Views are recycled, so a holder once used for the account row would keep its label
            // and button visible without this.
            holder.free.visibility = View.GONE
            holder.button.visibility = View.GONE
        }

        if(list.name == context.getString(R.string.re_sync_data)) {

            // INVISIBLE keeps the bar's space while it is hidden. The state is read only at bind
            // time, so a change appears only when this row is bound again.
            holder.reSync.visibility = if (Wizard.instance.syncController.state == SyncController.State.Sync) View.VISIBLE else View.INVISIBLE
        } else {
            holder.reSync.visibility = View.GONE
        }

        // The expanded state lives on the MoreItem itself. notifyItemChanged rebinds this row, so
        // bind shows or hides the sub-list and swaps the arrow. The listener is called for every
        // row, the toggled one included.
        holder.itemView.setOnClickListener {
            if (list.name == context.getString(R.string.advanced_success_topics_inline)) {
                if (list.expanded) {
                    list.expanded = false
                } else {
                    list.expanded = true
                }
                notifyItemChanged(position)
            }
            listener.setOnMenuItemClickListener(list)
        }
        // The button reports the same item as tapping the row.
        holder.button.setOnClickListener{
            listener.setOnMenuItemClickListener(list)
        }
        // Only the last row drops its divider. With 4 items, position 3 hides it and positions 0
        // to 2 show it.
        holder.dividerBottom.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

    }

    inner class MoreItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.list_root_more_item_tv)
        val image: ImageView = itemView.findViewById(R.id.list_root_more_item_iv)
        val free: TextView = itemView.findViewById(R.id.list_root_more_item_tv1)
        private val imgName: TextView = itemView.findViewById(R.id.list_root_more_item_tv2)
        val button: Button = itemView.findViewById(R.id.list_root_more_item_btn)
        private val itemList: RecyclerView = itemView.findViewById(R.id.item_list)
        private val subItem: LinearLayout = itemView.findViewById(R.id.sub_item)
        val dividerBottom: View = itemView.findViewById(R.id.list_root_more_item_v)
        val reSync : ProgressBar = itemView.findViewById(R.id.reSyncPb)
        private val imageLeft: ImageView = itemView.findViewById(R.id.list_root_more_item_icon_left)

        /**
         * Sets the fields every row shares, then handles the expandable row and the appearance row
         * by name. onBindViewHolder sets visibility afterwards.
         */
        fun bind(item: MoreItem) {
            val expandable = item.expanded
            name.text = item.name
            name.setTextColor(ContextCompat.getColor(context, item.color))
            imgName.text = item.iconName
            image.setImageResource(item.icon)

            // Shows the sub-list with an up arrow when expanded and hides it with a down arrow
            // otherwise. Each bind attaches a new AdvancedTopicsAdapter and layout manager to the
            // nested list.
            if (item.name == context.getString(R.string.advanced_success_topics_inline)) {
                subItem.visibility = if (expandable) View.VISIBLE else View.GONE
                if (expandable) {
                    image.setImageResource(R.drawable.ic_direction_up)
                } else {
                    image.setImageResource(R.drawable.ic_direction_down)
                }
                advancedTopicsAdapter = AdvancedTopicsAdapter(advanceItemsList, listener)
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                itemList.layoutManager = layoutManager
                itemList.adapter = advancedTopicsAdapter
            } else {
                // Recycled holders must hide a sub-list left over from the expandable row.
                subItem.visibility = View.GONE
            }

            // The appearance row gets its own icon-name colour, and every other row is orange.
            if (item.name == context.getString(R.string.appearance)) {
                imgName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.settings_appearance_text_color
                    )
                )
            } else {
                imgName.setTextColor(ContextCompat.getColor(context, R.color.orange))
            }
            imageLeft.setImageResource(item.iconleft)

        }
    }
}
