/*
 * Shows note categories as a list of rows. Each row has an icon, a name and, for categories not
 * marked default, an options icon. The row whose name equals the string passed to setCatName keeps
 * the layout's own colors and background, and every other row is tinted and outlined. Taps on a
 * row, and on the edit and delete entries of the options popup, reach onClickListener as adapter
 * positions, and the caller maps them back to its own list.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.wizard.database.models.NoteType

class NoteCategoryAdapter(private val noteCategories: List<NoteType>) :
    RecyclerView.Adapter<NoteCategoryAdapter.ViewHolder>() {

    // Initializes the context and the cate name variable
    private lateinit var context: Context
    /**
     * Each bound category's name is compared against this value. setCatName does not rebind
     * anything by itself, so rows already on screen change only after the caller refreshes the
     * adapter.
     */
    private var cateName = ""

    fun setCatName(cateName : String) {
        this.cateName = cateName
    }

    // Declares onClickListener
    var onClickListener: OnClickListener? = null

    // Inflates the custom layout from the xml file
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // onCreateViewHolder runs before any bind, so context is already set whenever
        // onBindViewHolder and the popup code read it.
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_note_category, parent, false)

        return ViewHolder(view)
    }

    // Bind viewHolder with the data class
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ncItem = noteCategories[position]

        // Sets the category icon; categories other than the selected one are shown dimmed
        holder.ivIcon.setImageResource(getIconId(ncItem))

        if (cateName != ncItem.name)  {
            holder.ivIcon.setColorFilter(
                ContextCompat.getColor(context, R.color.bali_hai),
                PorterDuff.Mode.SRC_IN)

            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))

            holder.clContainer.background = ContextCompat.getDrawable(
                context,
                R.drawable.button_background_outlined_1
            )
        } else {
            // Holders are recycled, so this branch must undo any tint and outline that an earlier
            // non-selected binding left on the row.
            holder.ivIcon.clearColorFilter()
            holder.tvName.setTextColor(holder.defaultTextColors)
            holder.clContainer.background = holder.defaultBackground
        }

        holder.tvName.text = ncItem.name

        // Visibility is set in both branches for the same recycling reason, which keeps default
        // categories from showing a reused options icon.
        if (!ncItem.isDefault) holder.ivOptionIcon.visibility = View.VISIBLE

        else holder.ivOptionIcon.visibility= View.GONE

        holder.ivOptionIcon.setOnClickListener {
            val popUpView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null, false)
            // The popup is focusable and accepts outside touches, so a tap outside it dismisses
            // it.
            val popUp = PopupWindow(popUpView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
            val location = IntArray(2)
            it.getLocationInWindow(location)
            // The vertical position of the options icon within the window, in pixels.
            val viewLoc = location[1]

            // Computes the value to determine the measures to display the popup properly
            val firstRange = (context.resources.displayMetrics.heightPixels)*2/3

            val paramsP = popUpView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams as LinearLayout.LayoutParams

            // With heightPixels 1800, firstRange is 1200. An icon at y 1300 opens the popup above
            // itself, with the rotated background and a 40 px top margin. An icon at y 600 opens
            // it below, with an 80 px margin.
            if(viewLoc>firstRange) {
                val background = popUpView.findViewById<LinearLayout>(R.id.dialog_background)
                background.background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base_rotate)
                paramsP.setMargins(0, 40, 0, 0)
                popUp.isTouchable = true
                popUp.isFocusable = true
                popUp.isOutsideTouchable = true
                popUp.showAsDropDown(it, -350, -440, Gravity.TOP)
                popupItemClick(popUpView, popUp, position)

            } else {
                val background = popUpView.findViewById<LinearLayout>(R.id.dialog_background)
                background.background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base)
                paramsP.setMargins(0, 80, 0, 0)
                popUp.isTouchable = true
                popUp.isFocusable = true
                popUp.isOutsideTouchable = true
                popUp.showAsDropDown(it, -350, -70, Gravity.BOTTOM)
                popupItemClick(popUpView, popUp, position)
            }

            // The margins were set on the fetched params object, and assigning it back makes the
            // container apply them.
            popUpView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = paramsP
            popUp.dimBehind()
        }

        holder.itemView.setOnClickListener {
            // The position passed on is the one captured when this row was bound.
            onClickListener?.onClick(position)
        }
    }

    /**
     * Both entries dismiss the popup before notifying the listener. When onClickListener is null,
     * a tap only dismisses the popup.
     */
    private fun  popupItemClick(mView : View, popUp: PopupWindow, position: Int) {
        val popUpBtnEdit = mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)

        popUpBtnEdit?.setOnClickListener {
            popUp.dismiss()
            onClickListener?.onOptionEditClick(position)
        }

        val popUpBtnDelete = mView.findViewById<TextView>(R.id.dialog_hint_delete_tv)

        popUpBtnDelete?.setOnClickListener {
            popUp.dismiss()
            onClickListener?.onOptionDeleteClick(position)
        }
    }

    override fun getItemCount(): Int {
        return noteCategories.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivIcon = itemView.findViewById<ImageView>(R.id.category_item_icon_iv)
        val ivOptionIcon = itemView.findViewById<ImageView>(R.id.category_item_custom_option_iv)
        val tvName = itemView.findViewById<TextView>(R.id.category_item_name_tv)
        val clContainer = itemView.findViewById<ConstraintLayout>(R.id.category_item_container)
        // Styling as inflated, restored when a row shows the selected category.
        val defaultTextColors = tvName.textColors
        val defaultBackground = clContainer.background
    }

    interface OnClickListener {
        fun onClick(position: Int)
        fun onOptionEditClick(position: Int)
        fun onOptionDeleteClick(position: Int)
    }
}
