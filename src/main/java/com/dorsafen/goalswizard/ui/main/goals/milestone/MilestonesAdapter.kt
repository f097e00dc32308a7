/*
 * Shows a list of Goal milestones in a RecyclerView and gives each row an options popup for
 * editing or deleting that goal. setDataSet replaces the list and redraws every row. Each holder
 * fills in the name, note, quantitative target and achieve date. Tapping the row's context icon
 * builds a new PopupWindow placed above or below the icon. Its edit and delete entries close the
 * popup and pass the goal or the bound position to callbacks set through the two setters. Those
 * callbacks must be set before a user taps an option.
 */
package com.dorsafen.goalswizard.ui.main.goals.milestone

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.toStringFormat

class MilestonesAdapter(val context: Context) :
    RecyclerView.Adapter<MilestonesAdapter.MilestonesViewHolder>() {

    /**
     * Both fonts are loaded once when the adapter is built. The !! throws at construction if
     * either resource cannot be loaded.
     */
    private val fontSFProTextSemibold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)!!

    /**
     * Stays null until setDataSet is called, so getItemCount reports 0 before then.
     */
    private var dataSet: List<Goal>? = null
    /**
     * lateinit, so tapping edit or delete before the matching setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onOptionEditClick: (goal: Goal) -> Unit
    private lateinit var onOptionDeleteClick: (position: Int) -> Unit

    fun setOnOptionEditClickListener(listener: (goal: Goal) -> Unit) {
        onOptionEditClick = listener
    }

    fun setOnOptionDeleteClickListener(listener: (position: Int) -> Unit) {
        onOptionDeleteClick = listener
    }

    /**
     * notifyDataSetChanged rebinds every visible row, whatever part of the list actually changed.
     */
    fun setDataSet(dataSet: List<Goal>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilestonesViewHolder {
        val mView = LayoutInflater.from(context).inflate(
            R.layout.list_item_milestone,
            parent,
            false
        )
        return MilestonesViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    override fun onBindViewHolder(holder: MilestonesViewHolder, position: Int) {
        // getOrNull skips binding when the position lies past the end of the list.
        dataSet?.getOrNull(position)?.let { holder.bind(it, position) }
    }

    inner class MilestonesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val milNameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val milContextIv: ImageView = itemView.findViewById(R.id.iv_context)
        private val milNoteTv: TextView = itemView.findViewById(R.id.tv_note)
        private val milUnitsTv: TextView = itemView.findViewById(R.id.tv_units)
        private val milDateTv: TextView = itemView.findViewById(R.id.tv_date)

        /**
         * The delete callback receives the position captured here at bind time.
         */
        fun bind(goal: Goal, position: Int) {
            milNameTv.text = goal.name
            milNoteTv.text = goal.note

            setUnits(goal)
            // If achieveDate is null, the whole chain gives null and the date view is left empty.
            milDateTv.text = goal.achieveDate?.toStringFormat("MMM d, yyyy")?.setTextAppearance(
                color = ContextCompat.getColor(context, R.color.my_progress_bottom_text_color)
            )
            // A fresh popup view and PopupWindow are made on every tap.
            milContextIv.setOnClickListener { v ->
                val inflater =
                    LayoutInflater.from(context)
                val width = ViewGroup.LayoutParams.WRAP_CONTENT
                val height = ViewGroup.LayoutParams.WRAP_CONTENT
                val closable = true
                val dialogView = inflater.inflate(R.layout.dialog_edit, null, false)

                val dialog = PopupWindow(
                    dialogView, width, height, closable
                )
                // getLocationInWindow fills the array with the icon's x then y in window pixels.
                // Only y decides where the popup goes.
                val array = IntArray(2)
                v.getLocationInWindow(array)
                val y = array[1]
                val displayMetrics = context.resources.getDisplayMetrics()
                // These margins are changed in whichever branch runs and applied back to the
                // container further down.
                val params =
                    dialogView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams as LinearLayout.LayoutParams
                // Open the menu above the anchor when it sits in the lower third of the screen
                if ((y) > displayMetrics.heightPixels * 2 / 3) {
                    // Example: with heightPixels 1800 the threshold is 1200, so an icon at y 1300
                    // gets the flipped background and opens upward.
                    dialogView.findViewById<LinearLayout>(R.id.dialog_background)
                        .setBackground(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_popover_base_rotate
                            )
                        )

                    params.setMargins(
                        0,
                        40,
                        0,
                        0
                    )
                    dialog.setTouchable(true)
                    dialog.setFocusable(true)
                    dialog.setOutsideTouchable(true)
                    // The offsets are raw pixels, not dp, so placement shifts with screen density.
                    dialog.showAsDropDown(v, -350, -440, Gravity.TOP)
                    popupItemClick(dialogView, dialog, goal, position)

                } else {
                    dialogView.findViewById<LinearLayout>(R.id.dialog_background)
                        .setBackground(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_popover_base
                            )
                        )

                    params.setMargins(
                        0,
                        80,
                        0,
                        0
                    )
                    dialog.setTouchable(true)
                    dialog.setFocusable(true)
                    dialog.setOutsideTouchable(true)
                    // This shows the popup below the icon, with a larger top margin than the
                    // upward case.
                    dialog.showAsDropDown(v, -350, -70, Gravity.BOTTOM)
                    popupItemClick(dialogView, dialog, goal, position)
                }

                // The margins are applied only after showAsDropDown has already run.
                dialogView.findViewById<LinearLayout>(R.id.dialog_container)
                    .setLayoutParams(params)
                dialog.dimBehind()

            }
        }

        /**
         * Each option closes the popup before calling its callback. If an option's view is missing
         * from the layout, no listener is attached for it.
         */
        fun popupItemClick(mView: View, popUp: PopupWindow, goal: Goal, position: Int) {
            mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)?.setOnClickListener {
                popUp.dismiss()
                onOptionEditClick.invoke(goal)
            }
            mView.findViewById<TextView>(R.id.dialog_hint_delete_tv)?.setOnClickListener {
                popUp.dismiss()
                onOptionDeleteClick.invoke(position)
            }
        }
        private fun setUnits(goal: Goal) {
            // Holders are reused, so both branches set visibility explicitly. This stops a hidden
            // or shown state carrying over from another goal.
            if (goal.quantitativeTarget <= 0) {
                milUnitsTv.visibility = View.GONE
            } else {
                // Example: target 5 with no unitObject gives "5 units". Target 3 with a unit named
                // km gives "3 km".
                val units =
                    "${goal.quantitativeTarget} ${if (goal.unitObject == null) "units" else goal.unitObject?.name}"
                        .setTextAppearance(
                            fontSFProTextSemibold, digit = true
                        )
                        .setTextAppearance(fontSFProTextRegular, digit = false)
                milUnitsTv.visibility = View.VISIBLE
                milUnitsTv.text = units
                // The gray check icon is set on the left side only.
                milUnitsTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_gray, 0, 0, 0)
            }

        }
    }
}
