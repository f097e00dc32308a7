/*
 * Shows a list of SubTasks rows in a RecyclerView, each with an editable title, an optional time
 * chosen in a collapsible picker section, and a reminder switch. Every edit is written straight
 * into the bound SubTasks object. Dragging a row swaps entries in the list, and onRowClear then
 * passes the whole list to the listener. Only one row's time section is open at a time:
 * openedSection tracks it, and dragging is refused while it is set. setData stores the list but
 * does not notify the adapter itself.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.services.OnChangedSubTasksListener
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Collections

class SubTaskDetailAdapter(
        private val listener: OnChangedSubTasksListener,
        val context: Context
) : androidx.recyclerview.widget.RecyclerView.Adapter<SubTaskDetailAdapter.SubTaskDetailHolder>(),
        ItemMoveCallback.ItemTouchHelperContract, RecyclerViewSwipeMenu.Callback {

    /**
     * Null until setData is called, so getItemCount reports 0 rows and onBindViewHolder binds
     * nothing.
     */
    private var subTaskList: List<SubTasks>? = null
    /**
     * Holds the itemView of the row whose reminder container is expanded, or null when every
     * section is closed.
     */
    private var openedSection: View? = null


    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): SubTaskDetailAdapter.SubTaskDetailHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(
                        R.layout.list_item_sub_task_detail, parent, false
                )
        return SubTaskDetailHolder(itemView)
    }

    override fun getItemCount(): Int = subTaskList?.size ?: 0


    override fun onBindViewHolder(holder: SubTaskDetailHolder, position: Int) {
        val subTask: SubTasks? = subTaskList?.get(position)
        subTask?.let { holder.bind(it, position) }
    }

    /**
     * Stores the caller's list reference. onRowMoved swaps entries in it, so the list must support
     * element replacement.
     */
    fun setData(subTasks: List<SubTasks>) {
        this.subTaskList = subTasks
    }

    override fun onRowDragEnabled(myViewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?): Boolean {
        // Not let drag when the dropdown is get expanded
        if (openedSection != null) return false
        return true
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Each drag step moves one slot, so dragging row 2 down to row 4 arrives as the swaps
        // (2,3) and then (3,4).
        Collections.swap(subTaskList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowClear(myViewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
        // here the item becomes the way user leaves it
        // here we save the new list
        subTaskList?.let { listener.setOnChangedSubTaskListener(it) }
    }

    /**
     * Declared inner so that rows can share openedSection, context and tempSubTaskTitle with the
     * adapter.
     */
    inner class SubTaskDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val subTaskPosTV: TextView = itemView.findViewById(R.id.sub_task_detail_pos_tv)
        val subTaskTitleTV: EditText = itemView.findViewById(R.id.sub_task_detail_title_tv)
        val btnSetTime: Button = itemView.findViewById(R.id.btn_set_time_sub_task_item)
        private val reminderContainer: ConstraintLayout =
                itemView.findViewById(R.id.sub_task_item_reminder_container)

        private val singleTimePicker: SingleDateAndTimePicker =
                itemView.findViewById(R.id.time_picker_sub_task)
        private val btnUnsetTime: Button = itemView.findViewById(R.id.btn_unset_time)
        val subTaskTimeTV: TextView = itemView.findViewById(R.id.sub_task_item_time_text_view)
        val reminderImv: ImageView = itemView.findViewById(R.id.reminder_imv)
        val switchCompat: SwitchCompat = itemView.findViewById(R.id.sw_reminder)
        /**
         * Keeps the picker listener added on the last bind so it can be removed on rebind.
         * Otherwise a recycled holder would also write picked times into the previously bound
         * SubTasks.
         */
        private var dateChangedListener: SingleDateAndTimePicker.OnDateChangedListener? = null

        fun bind(subTasks: SubTasks, position: Int) {
            // Labels are 1-based, so position 0 shows "1.".
            subTaskPosTV.text = "${position + 1}."
            // On focus the current text is saved to tempSubTaskTitle. On blur an emptied field is
            // restored from it; for example, if "Buy milk" is cleared, both the field and the name
            // go back to "Buy milk".
            subTaskTitleTV.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    tempSubTaskTitle = subTaskTitleTV.text.toString()
                } else {
                    if (subTaskTitleTV.text.toString() == "") {
                        subTaskTitleTV.setText(tempSubTaskTitle)
                        subTasks.name = tempSubTaskTitle
                    } else {
                        subTasks.name = subTaskTitleTV.text.toString()
                    }
                }
            }
            subTaskTitleTV.setText(subTasks.name)
            // Detaches the previous bind's listener first, so the isChecked assignments below do
            // not write into the old SubTasks or show the dialog.
            switchCompat.setOnCheckedChangeListener(null)
            // A non-empty time string means a time is set: the button is hidden, the formatted
            // time is shown, and the picker is preset to it.
            if (!subTasks.time.isNullOrEmpty()) {
                btnSetTime.visibility = View.INVISIBLE
                subTaskTimeTV.visibility = View.VISIBLE
                subTaskTimeTV.text = subTasks.time?.toTime()?.toDisplayTimeString(context)
                singleTimePicker.setDefaultDate(subTasks.time?.toTime())
                switchCompat.isChecked = subTasks.reminderEnabled
            } else {
                // when there is no time set in database for this time picker
                btnSetTime.visibility = View.VISIBLE
                subTaskTimeTV.visibility = View.GONE
                switchCompat.isChecked = false
            }

            // The reminder icon follows reminderEnabled directly, not whether a time is set.
            reminderImv.visibility = if (subTasks.reminderEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }

            btnSetTime.setOnClickListener {
                timeSectionOpenClose()
            }

            subTaskTimeTV.setOnClickListener {
                timeSectionOpenClose()
            }

            dateChangedListener?.let { singleTimePicker.removeOnDateChangedListener(it) }
            dateChangedListener = SingleDateAndTimePicker.OnDateChangedListener { _, date ->
                btnSetTime.visibility = View.INVISIBLE
                subTaskTimeTV.visibility = View.VISIBLE
                subTaskTimeTV.text = date.toDisplayTimeString(context)
                // A null from toTimeString is stored as "", which the next bind treats as no time.
                subTasks.time = date.toTimeString() ?: ""
            }
            singleTimePicker.addOnDateChangedListener(dateChangedListener)
            // Clearing hides the time label before unchecking the switch. The switch listener
            // therefore sees false, hides the icon and clears reminderEnabled.
            btnUnsetTime.setOnClickListener {
                subTaskTimeTV.visibility = View.GONE
                switchCompat.isChecked = false
                btnSetTime.visibility = View.VISIBLE
                btnSetTime.setText(R.string.hide_time)
                subTasks.time = ""
                subTasks.reminderEnabled = false
            }
            // Turning the reminder on without a visible time is rejected. Setting isChecked back
            // to false re-enters this listener with false, which takes the else branch.
            switchCompat.setOnCheckedChangeListener { _, isChecked ->
                if (subTaskTimeTV.visibility != View.VISIBLE && isChecked) {
                    switchCompat.isChecked = false
                    showDialog(
                            context, this@SubTaskDetailAdapter.context
                            .getString(R.string.please_set_the_time_in_order_to_add_reminder)
                    )

                } else {
                    reminderImv.visibility =
                        if (isChecked) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    subTasks.reminderEnabled = isChecked
                }
            }
        }

        /**
         * Opening this row's section first collapses any other open row through openedSection.
         * Closing it clears openedSection, which lets dragging resume.
         */
        internal fun timeSectionOpenClose() {
            val visible = if (reminderContainer.visibility != View.VISIBLE) {
                // close the section that is currently open in another row
                openedSection?.findViewById<ConstraintLayout>(R.id.sub_task_item_reminder_container)?.isVisible =
                        false
                openedSection = itemView
                true
            } else {
                openedSection = null
                false
            }
            reminderContainer.isVisible = visible
            // When the section opens with no time set, the button reads set_time. The unset
            // handler changes it to hide_time instead.
            if (subTaskTimeTV.visibility != View.VISIBLE
                && reminderContainer.visibility == View.VISIBLE
            ) {
                btnSetTime.setText(R.string.set_time)
            }
        }


    }


    /**
     * Shared by all rows. Only one title field has focus at a time, so a single saved value is
     * enough.
     */
    var tempSubTaskTitle: String = ""

    override fun onRowSelected(myViewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?) {
        // here need nothing
    }


    /**
     * Every row gets the same delete swipe menu, whatever its position.
     */
    override fun getMenuForPosition(position: Int): Int {
        return R.menu.swipe_menu_delete
    }
}
