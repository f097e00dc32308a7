/*
 * Shows a routine's sub-tasks as editable, reorderable rows, each with a title field and a
 * collapsible hours/minutes duration picker. Title and duration edits are written straight into
 * the Task objects in the list given to setData. Drag callbacks swap entries in that same list,
 * and when a drag ends they pass a copy of it to the OnChangedSubRoutineListener. The fonts, the
 * focused title field and the one open duration section are kept on the adapter and shared by
 * every holder. So opening one row's section closes another, and no row can be dragged until it is
 * closed.
 */
package com.dorsafen.goalswizard.ui.main.subroutines

import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes
import com.dorsafen.goalswizard.services.OnChangedSubRoutineListener
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.wizard.getFromIntDuration
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Collections

class SubRoutinesDetailAdapter (
    private val listener: OnChangedSubRoutineListener
) : RecyclerView.Adapter<SubRoutinesDetailAdapter.SubTaskDetailHolder>(),
        ItemMoveCallback.ItemTouchHelperContract,
        RecyclerViewSwipeMenu.Callback {

    /**
     * Backing list set by setData; binding, moves and edits all read or change it in place, and a
     * null list shows no rows.
     */
    private var subRoutineList: List<Task>? = null
    /**
     * Holds the title from when a field gains focus and restores it if the field is left empty;
     * one value serves all rows because only one view holds focus at a time.
     */
    private var tempSubRoutineTitle: String = ""
    private var activeEditText: EditText? = null
    private var fontSFProTextMedium: Typeface? = null
    private var fontSFProDisplayMedium: Typeface? = null
    /**
     * Root view of the row whose duration section is open, or null; dragging is allowed only while
     * this is null.
     */
    private var openedSection: View? = null

    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder) {}

    override fun onRowMoveAllowed(fromPosition: Int, toPosition: Int, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return super.onRowMoveAllowed(fromPosition, toPosition, viewHolder, target)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskDetailHolder {
        // Fonts are reloaded each time a holder is created and shared by all rows; the regular
        // display font styles active titles and the medium one styles completed titles.
        fontSFProTextMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_regular)
        fontSFProDisplayMedium = ResourcesCompat.getFont(parent.context, R.font.sf_pro_display_medium)
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_sub_routine_detail, parent, false)
        return SubTaskDetailHolder(v)
    }

    override fun getItemCount(): Int {
        return subRoutineList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SubTaskDetailHolder, position: Int) {
        val subRoutine = subRoutineList?.get(position)

        if (subRoutine != null) {
            holder.bind(subRoutine, position)
        }
    }

    /**
     * Stores only the reference, so onRowMoved needs a list that supports replacing elements or
     * Collections.swap throws; the visible rows change once the adapter is notified.
     */
    fun setData(subRoutines: List<Task>) {
        this.subRoutineList = subRoutines
    }

    fun removeFocus() {
        if (activeEditText != null)
            activeEditText?.clearFocus()
    }

    inner class SubTaskDetailHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val subRoutinePosTV: TextView = itemView.findViewById(R.id.sub_task_detail_pos_tv)
        private val subRoutineTitleTV: EditText = itemView.findViewById(R.id.sub_task_detail_title_tv)
        private val btnSetDuration: Button = itemView.findViewById(R.id.btn_set_duration_sub_routine_item)
        private val durationContainer: ConstraintLayout = itemView.findViewById(R.id.sub_routine_duration_container)
        private val btnUnsetDuration: Button =  itemView.findViewById(R.id.btn_unset_duration)
        private val subRoutineDurationTV: TextView = itemView.findViewById(R.id.sub_routine_item_duration_text_view)
        private val durationHoursPicker: NumberPicker = itemView.findViewById(R.id.np_duration_hours)
        private val durationMinutesPicker: NumberPicker = itemView.findViewById(R.id.np_duration_minutes)
        private val durationHoursLabel: TextView = itemView.findViewById(R.id.tv_label_duration_hours)

        fun bind(subRoutine: Task, position: Int) {
            // Numbering starts at 1, so position 0 shows "1.".
            subRoutinePosTV.text = "${position + 1}."

            // The listener is set again on every bind so it captures this row's current Task; e.g.
            // with the title "Stretch", clearing the field and leaving it puts "Stretch" back,
            // while typing "Yoga" sets the task's name to "Yoga".
            subRoutineTitleTV.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    activeEditText = subRoutineTitleTV
                    tempSubRoutineTitle = subRoutineTitleTV.text.toString()
                } else {
                    if (subRoutineTitleTV.text.toString() == "") {
                        subRoutineTitleTV.setText(tempSubRoutineTitle)
                        subRoutine.name = tempSubRoutineTitle
                    } else {
                        subRoutine.name = subRoutineTitleTV.text.toString()
                    }
                    activeEditText = null
                }
            }

            val subRoutineTitle = subRoutine.name

            // Completed tasks get strike-through and the medium font in the completed colour; the
            // setTextAppearance extension builds the styled text from the name.
            if (subRoutine.status ==  "Completed") {
                subRoutineTitleTV.paintFlags = subRoutineTitleTV.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                subRoutineTitleTV.setText(
                    subRoutineTitle?.let {
                        it.setTextAppearance(
                            fontSFProDisplayMedium,
                            ContextCompat.getColor(itemView.context, R.color.completed_sub_task_text_color))
                }
                )
            } else {
                // Only the strike-through flag is cleared, so a recycled holder loses any strike-through
                // set for a completed task.
                subRoutineTitleTV.paintFlags = subRoutineTitleTV.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                subRoutineTitleTV.setText(
                    subRoutineTitle?.let {
                        it.setTextAppearance(
                            fontSFProTextMedium,
                            ContextCompat.getColor(itemView.context, R.color.rv_item_title_text_color)) }
                )
            }

            // Hours run 0–23 and minutes 0–59 without wrapping, so a duration picked here stays
            // between 0 and 1439 minutes.
            durationHoursPicker.wrapSelectorWheel = false
            durationHoursPicker.minValue = 0
            durationHoursPicker.maxValue = 23
            // Duration is stored as total minutes: 2 hours and 15 minutes gives 2*60+15 = 135.
            durationHoursPicker.setOnValueChangedListener { _, _, newVal ->
                subRoutine.duration = newVal * 60 + durationMinutesPicker.value
                updateDuration(subRoutine.duration)
            }
            durationMinutesPicker.wrapSelectorWheel = false
            durationMinutesPicker.minValue = 0
            durationMinutesPicker.maxValue = 59
            // Pickers start from the stored duration, split by the getHours and getMinutes
            // extensions.
            durationHoursPicker.value = subRoutine.duration.getHours()
            durationMinutesPicker.value = subRoutine.duration.getMinutes()
            durationMinutesPicker.setOnValueChangedListener { _, _, newVal ->
                subRoutine.duration = durationHoursPicker.value * 60 + newVal
                updateDuration(subRoutine.duration)
            }

            // A recycled holder may have had its section open, so it is collapsed here; if it was
            // the tracked open row, the tracking is cleared so dragging works again.
            durationContainer.visibility = View.GONE
            btnSetDuration.setText(R.string.set_duration)
            if (openedSection == itemView) openedSection = null

            // When a duration is set, its text replaces the button; INVISIBLE keeps the button's
            // space in the layout.
            if (subRoutine.duration > 0) {
                btnSetDuration.visibility = View.INVISIBLE
                subRoutineDurationTV.visibility = View.VISIBLE
                subRoutineDurationTV.text = subRoutine.duration.getFromIntDuration()
            } else {
                btnSetDuration.visibility = View.VISIBLE
                subRoutineDurationTV.visibility = View.GONE
            }

            btnSetDuration.setOnClickListener {
                durationSectionOpenClose()
            }
            subRoutineDurationTV.setOnClickListener {
                durationSectionOpenClose()
            }
            // Unsetting zeroes the duration and shows the button again. The button reads
            // hide_duration because the picker section stays open.
            btnUnsetDuration.setOnClickListener {
                subRoutineDurationTV.visibility = View.GONE
                btnSetDuration.visibility = View.VISIBLE
                btnSetDuration.setText(R.string.hide_duration)
                subRoutine.duration = 0
                updateDuration(subRoutine.duration)
            }

        }

        /**
         * Keeps the pickers, the button and the duration text in step with a new total; each
         * picker is set only when its value differs from the target.
         */
        private fun updateDuration(duration: Int) {
            val hours: Int = duration.getHours()
            val minutes: Int = duration.getMinutes()
            if (durationHoursPicker.value != hours) {
                durationHoursPicker.value = hours
            }
            if (durationMinutesPicker.value != minutes) {
                durationMinutesPicker.value = minutes
            }

            if (duration > 0) {
                btnSetDuration.visibility = View.GONE
                subRoutineDurationTV.text = duration.getFromIntDuration()
                subRoutineDurationTV.visibility = View.VISIBLE
            } else {
                btnSetDuration.visibility = View.VISIBLE
                subRoutineDurationTV.text = ""
                subRoutineDurationTV.visibility = View.GONE
            }
            // The label is singular only when getHours returns 1, and reads "hours" for every
            // other value, zero included.
            durationHoursLabel.text = if (duration.getHours() == 1) "hour" else "hours"

        }

        // Keeps at most one duration section open across the list
        private fun durationSectionOpenClose() {
            // When opening, the container of the row opened earlier is found through that row's
            // root view and hidden, then this row becomes the tracked one.
            if (durationContainer.visibility != View.VISIBLE) {
                if (openedSection != null) {
                    openedSection?.findViewById<ConstraintLayout>(R.id.sub_routine_duration_container)?.visibility = View.GONE
                }
                openedSection = itemView
            } else {
                openedSection = null
            }

            durationContainer.visibility = if (durationContainer.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            // The button reads set_duration only when neither the duration text nor the open
            // section is showing; otherwise it reads hide_duration.
            if (subRoutineDurationTV.visibility != View.VISIBLE && durationContainer.visibility != View.VISIBLE) {
                btnSetDuration.setText(R.string.set_duration)
            } else {
                btnSetDuration.setText(R.string.hide_duration)
            }
        }
    }

    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder) {
        // Runs when a drag ends; the listener gets a mutable copy of the reordered list, not the
        // adapter's own list.
        subRoutineList?.let { listener.setOnChangedSubRoutineListener(it.toMutableList()) }
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Only the two positions are exchanged, which matches a move when they are neighbours; the
        // list changes before the notify so that rebinding reads the new order.
        Collections.swap(subRoutineList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * No row can be dragged while any row's duration section is open.
     */
    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder): Boolean = openedSection == null

    override fun getMenuForPosition(position: Int): Int {
        // Every row gets the same delete menu, whatever its position.
        return R.menu.swipe_menu_delete
    }

}
