/*
 * Shows sub-tasks in a RecyclerView, where each row has an editable title, completed styling, an
 * optional time picker and a reminder switch. It also provides a delete swipe menu and
 * drag-to-reorder. Each holder writes edits straight into the SubTasks objects it was bound to.
 * Adapter-level fields are shared across all holders: openedSection tracks the one open time panel
 * and activeEditText tracks the focused title. A drag swaps items in the list, and when the row is
 * released the whole list is handed to the listener.
 */
package com.dorsafen.goalswizard.ui.main.subtask

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.services.OnChangedSubTasksListener
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.SubTasks

import java.util.Collections

class SubTaskDetailAdapter(private val listener: OnChangedSubTasksListener) :
    RecyclerView.Adapter<SubTaskDetailAdapter.SubTaskDetailHolder>(), ItemMoveCallback.ItemTouchHelperContract,
    RecyclerViewSwipeMenu.Callback {

    /**
     * Stays null until setData, so getItemCount reports 0 and onBindViewHolder binds nothing.
     */
    private var subTaskList: List<SubTasks>? = null
    /**
     * Item view whose reminder container is currently open, or null; onRowDragEnabled reads it to
     * block dragging.
     */
    private var openedSection: View? = null
    private var fontSFProTextMedium: Typeface? = null
    private var fontSFProDisplayMedium: Typeface? = null
    /**
     * Title field that currently has focus; set and cleared by the holder focus listener and used
     * by removeFocus.
     */
    private var activeEditText: EditText? = null
    /**
     * Title captured when a field gains focus; a single field is shared because only one field can
     * hold focus at a time.
     */
    private var tempSubTaskTitle: String = ""

    /**
     * Every row gets the same delete menu, whatever its position.
     */
    override fun getMenuForPosition(position: Int): Int {
        return R.menu.swipe_menu_delete
    }

    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder?) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskDetailHolder {
        // Fonts are kept in adapter fields so bind can style titles, and they are reloaded on each
        // holder creation.
        fontSFProTextMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_regular)
        fontSFProDisplayMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_medium)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_sub_task_detail, parent, false)
        return SubTaskDetailHolder(view)
    }

    override fun getItemCount(): Int {
        return subTaskList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SubTaskDetailHolder, position: Int) {
        val task = subTaskList?.get(position)
        task?.let { holder.bind(it, position) }
    }

    /**
     * Only replaces the reference and calls no notify method, so the caller must refresh the view.
     */
    fun setData(subTasks: List<SubTasks>) {
        subTaskList = subTasks
    }

    /**
     * Losing focus runs the holder's focus listener, which commits the typed title into its
     * SubTasks.
     */
    fun removeFocus(){
        activeEditText?.clearFocus()
    }

    inner class SubTaskDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subTaskPosTV: TextView = itemView.findViewById(R.id.sub_task_detail_pos_tv)
        private val subTaskTitleTV: EditText = itemView.findViewById(R.id.sub_task_detail_title_tv)
        private val btnSetTime: Button = itemView.findViewById(R.id.btn_set_time_sub_task_item)
        private val reminderContainer: ConstraintLayout =
            itemView.findViewById(R.id.sub_task_item_reminder_container)
        private val singleTimePicker: SingleDateAndTimePicker =
            itemView.findViewById(R.id.time_picker_sub_task)
        private val btnUnsetTime: Button = itemView.findViewById(R.id.btn_unset_time)
        private val subTaskTimeTV: TextView = itemView.findViewById(R.id.sub_task_item_time_text_view)
        private val reminderImv: ImageView = itemView.findViewById(R.id.reminder_imv)
        private val switchCompat: SwitchCompat = itemView.findViewById(R.id.sw_reminder)
        /**
         * Kept so a rebind can detach the previous listener; otherwise a recycled holder would
         * write dates into a SubTasks it no longer shows.
         */
        private var dateChangedListener: SingleDateAndTimePicker.OnDateChangedListener? = null

        fun bind(subTasks: SubTasks, position: Int) {

            // Position is shown one-based, so position 0 is displayed as "1.".
            subTaskPosTV.text = "${position + 1}."

            // An emptied title is restored to the value it had when editing began
            subTaskTitleTV.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    activeEditText = subTaskTitleTV
                    tempSubTaskTitle = subTaskTitleTV.text.toString()
                } else {
                    if (subTaskTitleTV.text.toString() == "") {
                        subTaskTitleTV.setText(tempSubTaskTitle)
                        subTasks.name = tempSubTaskTitle
                    } else {
                        // Edits change the model in place; in this code the list reaches the
                        // listener only through onRowClear.
                        subTasks.name = subTaskTitleTV.text.toString()
                    }
                    activeEditText = null
                }
            }

            val subTask = subTasks.name
            // Status must equal exactly "Completed"; any other value, including null, gets the
            // normal style.
            if (subTasks.status == "Completed") {
                subTaskTitleTV.paintFlags = subTaskTitleTV.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                subTaskTitleTV.text = subTask.setTextAppearance(
                    fontSFProDisplayMedium,
                    ContextCompat.getColor(itemView.context, R.color.completed_sub_task_text_color)
                ) as Editable
            } else {
                // Clear only the strike-through flag so a recycled view does not keep it from a
                // completed item.
                subTaskTitleTV.paintFlags = subTaskTitleTV.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                subTaskTitleTV.text = subTask.setTextAppearance(
                    fontSFProTextMedium,
                    ContextCompat.getColor(itemView.context, R.color.rv_item_title_text_color)
                ) as Editable
            }

            // Detached before isChecked is set below, so the programmatic change cannot run the
            // previous binding's listener against an old SubTasks or pop the dialog.
            switchCompat.setOnCheckedChangeListener(null)
            // A stored time is parsed with toTime both for display and to preset the picker, and
            // the switch mirrors the stored flag. Without a time, the switch is forced off.
            if (!subTasks.time.isNullOrEmpty()) {
                // INVISIBLE keeps the button's layout space, while the time text is GONE when no
                // time exists.
                btnSetTime.visibility = View.INVISIBLE
                subTaskTimeTV.visibility = View.VISIBLE
                val time = subTasks.time?.toTime()?.toDisplayTimeString(itemView.context)
                subTaskTimeTV.text = time
                val defaultDate = subTasks.time?.toTime()
                singleTimePicker.defaultDate = defaultDate
                switchCompat.isChecked = subTasks.reminderEnabled
            } else {
                btnSetTime.visibility = View.VISIBLE
                subTaskTimeTV.visibility = View.GONE
                switchCompat.isChecked = false
            }

            if (!subTasks.reminderEnabled) {
                reminderImv.visibility = View.GONE
            } else {
                reminderImv.visibility = View.VISIBLE
            }

            btnSetTime.setOnClickListener {
                timeSectionOpenClose()
            }

            subTaskTimeTV.setOnClickListener {
                timeSectionOpenClose()
            }

            dateChangedListener?.let { singleTimePicker.removeOnDateChangedListener(it) }
            // Each picker change shows the formatted time and stores it as a string, falling back
            // to an empty string when toTimeString gives null. Showing the time text is what later
            // lets the switch turn on.
            dateChangedListener = SingleDateAndTimePicker.OnDateChangedListener { _, date ->
                btnSetTime.visibility = View.INVISIBLE
                subTaskTimeTV.visibility = View.VISIBLE
                subTaskTimeTV.text = date.toDisplayTimeString(itemView.context)
                subTasks.time = date.toTimeString().orEmpty()
            }
            singleTimePicker.addOnDateChangedListener(dateChangedListener)

            // The switch is attached by now, so setting it false runs its listener, which hides
            // the icon and clears reminderEnabled before the explicit clear below. The label
            // becomes hide_time because the panel is still open.
            btnUnsetTime.setOnClickListener {
                subTaskTimeTV.visibility = View.GONE
                switchCompat.isChecked = false
                btnSetTime.visibility = View.VISIBLE
                btnSetTime.setText(R.string.hide_time)
                subTasks.time = ""
                subTasks.reminderEnabled = false
            }

            // A reminder can only be enabled once a time is set
            switchCompat.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (subTaskTimeTV.visibility != View.VISIBLE && isChecked) {
                    switchCompat.isChecked = false
                    itemView.context.showDialog(
                        itemView.context.getString(
                            R.string.please_set_the_time_in_order_to_add_reminder
                        )
                    )
                } else {
                    if (!isChecked) {
                        reminderImv.visibility = View.GONE
                    } else {
                        reminderImv.visibility = View.VISIBLE
                    }

                    subTasks.reminderEnabled = isChecked
                }
            }
        }

        // Only one item's time section is kept open at a time
        private fun timeSectionOpenClose() {
            // Opening this panel first hides the container inside any previously opened item view,
            // then records this row as the open one. Closing it clears the record.
            if (reminderContainer.visibility != View.VISIBLE) {
                if (openedSection != null) {
                    openedSection?.findViewById<ConstraintLayout>(R.id.sub_task_item_reminder_container)?.visibility =
                        View.GONE
                }
                openedSection = itemView
            } else {
                openedSection = null
            }
            // Toggles the panel: VISIBLE becomes GONE, and anything else becomes VISIBLE.
            reminderContainer.visibility = if (reminderContainer.visibility != View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The label returns to set_time only when no time is shown and the panel is closed.
            // For example, after unset followed by closing the panel, "hide_time" becomes
            // "set_time".
            if (subTaskTimeTV.visibility != View.VISIBLE && reminderContainer.visibility != View.VISIBLE) {
                btnSetTime.setText(R.string.set_time)
            }
        }
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Swaps just the two given positions and notifies a move. Rows are not rebound here, so
        // their numbers stay as they were last bound.
        Collections.swap(subTaskList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder?): Boolean {
        // Dragging is refused while any time panel is open.
        val dragEnabled = openedSection == null
        return dragEnabled
    }

    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder?) {
        // Runs when a dragged or swiped row is released, passing the whole current list, with its
        // new order and in-place edits, to the listener.
        subTaskList?.let { listener.setOnChangedSubTaskListener(it) }
    }
}
