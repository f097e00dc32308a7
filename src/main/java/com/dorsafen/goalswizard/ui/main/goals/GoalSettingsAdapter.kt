/*
 * Shows a list of GoalSettings rows, each with a checkbox icon, a name and a bottom divider, and
 * reports checkbox and row taps to the given Callback. Checked rows get the complete icon and blue
 * text, and unchecked ones get the uncomplete icon and the normal text colour. The inner
 * SwipeController offers a single red Delete action on the right side of each row, and its clicks
 * go to the listener passed to the constructor together with the row position. Reassigning
 * goalSettingsList does not notify the adapter by itself.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.SwipeMenuController
import com.dorsafen.goalswizard.services.Callback
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

/** Adapter class for showing Goal Settings list. */
class GoalSettingsAdapter(
    var context: Context,
    var goalSettingsList: List<GoalSettings> = emptyList(),
    private val callback: Callback,
    onSwipeMenuClickListener: (menuItem: SwipeMenuController.MenuItem, position: Int) -> Unit
) : RecyclerView.Adapter<GoalSettingsAdapter.GoalSettingsViewHolder>() {

    private val fontAvenirHeavy: Typeface? = ResourcesCompat.getFont(context, R.font.sf_pro_display_medium)
    private val fontAvenirRoman: Typeface? = ResourcesCompat.getFont(context, R.font.sf_pro_display_medium)

    /**
     * Colours are resolved once here and reused on every bind.
     */
    private val colorBlue = ContextCompat.getColor(context, R.color.text_blue)
    private val colorBlack = ContextCompat.getColor(context, R.color.text_color)

    /**
     * Public so the owner can attach it to the RecyclerView; the adapter does not attach it
     * itself.
     */
    val swipeController = SwipeController(onSwipeMenuClickListener)

    inner class GoalSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCheckbox: ImageView = itemView.findViewById(R.id.checkbox_iv)
        val tvName: TextView = itemView.findViewById(R.id.name_tv)
        val dividerBottom: View = itemView.findViewById(R.id.divider_bottom)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoalSettingsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_item_goal_settings, parent, false)
        return GoalSettingsViewHolder(itemView)
    }

    /**
     * Uses each item's objectId as its item id.
     */
    override fun getItemId(position: Int): Long = goalSettingsList[position].objectId

    override fun getItemCount(): Int {
        return goalSettingsList.size
    }

    override fun onBindViewHolder(holder: GoalSettingsViewHolder, position: Int) {
        val item = goalSettingsList[position]
        // Both branches set the icon, typeface and colour, because a recycled holder keeps the
        // look of the row it last showed.
        if (item.isChecked) {
            holder.ivCheckbox.setImageResource(R.drawable.ic_complete)
            holder.tvName.typeface = fontAvenirHeavy
            holder.tvName.setTextColor(colorBlue)
        } else {
            holder.ivCheckbox.setImageResource(R.drawable.ic_uncomplete)
            holder.tvName.typeface = fontAvenirRoman
            holder.tvName.setTextColor(colorBlack)
        }
        holder.tvName.text = item.name

        // The last row hides its bottom divider and every other row shows it, which also resets
        // recycled holders.
        holder.dividerBottom.visibility =
            if (position == goalSettingsList.lastIndex) View.GONE else View.VISIBLE

        // Listeners
        holder.ivCheckbox.setOnClickListener { callback.onCheckboxClick(goalSettingsList[position]) }
        // The listeners capture the bound position and look the item up when tapped, so they read
        // goalSettingsList as it is at click time.
        holder.itemView.setOnClickListener { callback.onItemClick(goalSettingsList[position]) }
    }

    inner class SwipeController(onClickListener: (menuItem: SwipeMenuController.MenuItem, position: Int) -> Unit) :
        SwipeMenuController(onClickListener) {

        /**
         * No left-side menu for any row.
         */
        override fun getLeftMenu(position: Int): List<MenuItem> = emptyList()

        /**
         * One Delete item with id 1 in red for every row; the click listener receives this item
         * and the row position.
         */
        override fun getRightMenu(position: Int): List<MenuItem> =
            arrayListOf(MenuItem(1, context.getString(R.string.delete), ContextCompat.getColor(context,R.color.red)))

        override fun isFloatingLeft(position: Int) = false
        override fun isFloatingRight(position: Int) = false

        /**
         * Every row reports only ItemTouchHelper.LEFT, so no other direction is enabled here.
         */
        override fun getMovementFlagsForPosition(position: Int): Int {
            return ItemTouchHelper.LEFT
        }
    }
}
