/*
 * Shows a planning list in a RecyclerView, built from (view type, payload) pairs that become
 * section headers, today rows with an inline time picker, plain task rows and an add-activity
 * button. setDataSet stores the list. getItemViewType reads each pair's first value.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the pair's second
 * value for that holder. The today holders share the adapter's expandedPosition and animate
 * fields: tapping a time label changes them and calls notifyItemChanged, and the next bind expands
 * or collapses the card. The three listeners are lateinit, so they must be set before any click or
 * time change fires, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.dorsafen.goalswizard.ui.main.today.planmyday

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.getH
import com.dorsafen.goalswizard.extensions.getM
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTime
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.ui.set
import com.dorsafen.goalswizard.ui.setExpanded
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.ui.updateExpanded
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.util.Date

/**
 * Also acts as the swipe-menu callback, choosing a menu resource for each row through
 * getMenuForPosition.
 */
@Suppress("UNUSED_PARAMETER")
class PlanningAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    RecyclerViewSwipeMenu.Callback {
    /**
     * Each pair's first value is one of the VIEW_TYPE constants below. The second is a String for
     * sections, a Task or TaskOccurrence for today and item rows, and unused for the add row.
     * While this is null the list shows zero rows.
     */
    private var dataSet: List<Pair<Int, Any?>>? = null
    /**
     * Receives bindingAdapterPosition, which is RecyclerView.NO_POSITION (-1) if the holder has no
     * adapter position when the click happens.
     */
    private lateinit var onItemClickListener: (position: Int) -> Unit
    private lateinit var onItemChangeListener: (position: Int) -> Unit
    private lateinit var onAddActivityClickListener: () -> Unit
    /**
     * Holds -1 when no today card is expanded. The click handler keeps at most one expanded at a
     * time.
     */
    private var expandedPosition: Int = -1
    /**
     * One-shot flag: the time-label click sets it, and the next today bind clears it and animates
     * the card instead of snapping it open or shut.
     */
    private var animate = false
    /**
     * Passed to the add-activity row, where 0 selects the "for today" label and any other value
     * selects the general label.
     */
    var type: Int = 0


    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        this.onItemClickListener = listener
    }

    fun setOnItemChangeListener(listener: (position: Int) -> Unit) {
        this.onItemChangeListener = listener
    }

    fun setOnAddActivityClickListener(listener: () -> Unit) {
        this.onAddActivityClickListener = listener
    }

    fun setDataSet(dataSet: List<Pair<Int, Any?>>) {
        // Id and type must be read before the list is replaced, because getItemId and
        // getItemViewType read the current dataSet. For example, an expanded today row at 3 with
        // objectId 42 that moves to index 5 leaves expandedPosition at 5.
        val expandedId = if (expandedPosition > -1) getItemId(expandedPosition) else -1L
        val expandedType = if (expandedPosition > -1) getItemViewType(expandedPosition) else -1
        this.dataSet = dataSet
        // Rebinds every row. expandedPosition follows the expanded item to its position in the
        // new list, or goes back to -1 when that item is no longer present.
        expandedPosition = if (expandedId < 0) -1 else dataSet.indices.firstOrNull {
            getItemViewType(it) == expandedType && getItemId(it) == expandedId
        } ?: -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Besides VIEW_TYPE_ADD_ACTIVITY, this branch also takes any unmatched type, including the
        // 0 that getItemViewType returns for a missing row.
        return when (viewType) {
            VIEW_TYPE_SECTION -> {
                val view = inflater.inflate(R.layout.list_item_planning_section, parent, false)
                PlanningSectionViewHolder(view)
            }
            VIEW_TYPE_TODAY -> {
                val view = inflater.inflate(R.layout.list_item_planning_today, parent, false)
                PlanningTodayViewHolder(view)
            }
            VIEW_TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.list_item_planning, parent, false)
                PlanningViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_planning_add_activity, parent, false)
                PlanningAddActivityViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return dataSet?.getOrNull(position)?.first ?: 0
    }

    override fun getItemId(position: Int): Long {
        // A TODAY or ITEM row whose objectId is positive returns that id. Any other row returns
        // its position, so a Task with objectId 0 at index 4 gets id 4. The cast throws if a TODAY
        // or ITEM payload is not a DataModel.
        val data = dataSet?.getOrNull(position) ?: return 0
        val (type, value) = data
        if (type == VIEW_TYPE_TODAY || type == VIEW_TYPE_ITEM) {
            val model = value as DataModel
            val objectId = model.objectId
            if (objectId > 0) {
                return objectId
            }
        }
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = dataSet?.getOrNull(position) ?: return
        val value = data.second
        // Switches on the holder's own type, which matches data.first because the holder was
        // created for getItemViewType at this position.
        when (holder.itemViewType) {
            VIEW_TYPE_SECTION -> {
                val title = value as String
                (holder as PlanningSectionViewHolder).bind(title)
            }
            VIEW_TYPE_TODAY -> {
                val planning = (holder as PlanningTodayViewHolder)
                // A payload that is neither Task nor TaskOccurrence binds nothing and leaves the
                // recycled holder's old content.
                when (value) {
                    is Task -> planning.bindTask(value)
                    is TaskOccurrence -> planning.bindOccurrence(value)
                }
            }
            VIEW_TYPE_ITEM -> {
                val planning = (holder as PlanningViewHolder)
                when (value) {
                    is Task -> planning.bind(value)
                    is TaskOccurrence -> planning.bind(value)
                }
            }
            else -> {
                (holder as PlanningAddActivityViewHolder).bind(type)
            }
        }
    }

    /**
     * An occurrence row offers reschedule and skip, and a task row offers reschedule and delete.
     * Sections and the add row return 0.
     */
    override fun getMenuForPosition(position: Int): Int {
        val data = dataSet?.getOrNull(position) ?: return 0
        val value = data.second
        return when (value) {
            is TaskOccurrence -> R.menu.swipe_menu_planning_reschedule_skip
            is Task -> R.menu.swipe_menu_planning_reschedule_delete
            else -> 0
        }
    }

    inner class PlanningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCheckbox: ImageView = itemView.findViewById(R.id.iv_checkbox)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvNotes: TextView = itemView.findViewById(R.id.tv_notes)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

        fun bind(task: Task) {
            tvTitle.text = task.name
            tvNotes.text = task.notes
            // Blank notes collapse the view with GONE so the row leaves no empty gap.
            tvNotes.visibility = if (task.notes.isNullOrBlank()) View.GONE else View.VISIBLE
            tvDate.text = task.date?.toStringFormat("MMM d")
            // The listener is set again on every bind, and it reads bindingAdapterPosition at
            // click time, so it reports the row's current position.
            ivCheckbox.setOnClickListener {
                onItemClickListener(bindingAdapterPosition)
            }
        }

        fun bind(taskOccurrence: TaskOccurrence) {
            // An occurrence without a task returns early, so the views keep whatever the previous
            // binding put there.
            val task = taskOccurrence.task ?: return
            // The occurrence's own note wins unless it is null or empty, in which case the task's
            // notes are shown.
            val notes = if (taskOccurrence.note.isNullOrEmpty()) task.notes else taskOccurrence.note
            tvTitle.text = task.name
            tvNotes.text = notes
            tvNotes.visibility = if (notes.isNullOrBlank()) View.GONE else View.VISIBLE
            tvDate.text = taskOccurrence.date?.toStringFormat("MMM d")
            ivCheckbox.setOnClickListener {
                onItemClickListener(bindingAdapterPosition)
            }
        }
    }

    class PlanningSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(value: String) {
            tvTitle.text = value
        }
    }

    inner class PlanningTodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCheckbox: ImageView = itemView.findViewById(R.id.iv_checkbox)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvNotes: TextView = itemView.findViewById(R.id.tv_notes)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_label_time)
        private val tpTime: TimePicker = itemView.findViewById(R.id.tp_time)

        init {
            // The 12/24-hour mode is read once when the holder is created, not on each bind.
            tpTime.setIs24HourView(itemView.context.is24HourFormat())
        }

        fun bindTask(task: Task) {
            // The old listener is cleared before bind() moves the picker in code, so that move
            // neither writes back into the previous item nor reports a change.
            tpTime.setOnTimeChangedListener(null)
            val time = task.safeTime?.toTime()
            val name = task.name
            val notes = task.notes
            bind(true, name, notes, time)

            tpTime.setOnTimeChangedListener { _, hour, minute ->
                task.safeTime = toTime(hour, minute).toTimeString()
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = task.safeTime?.toTime()?.toDisplayTimeString(itemView.context)
                onItemChangeListener(bindingAdapterPosition)
            }
            ivCheckbox.setOnClickListener {
                onItemClickListener(bindingAdapterPosition)
            }
        }

        fun bindOccurrence(taskOccurrence: TaskOccurrence) {
            tpTime.setOnTimeChangedListener(null)
            // The early return comes after the listener was cleared, so a row without a task has
            // an inert picker.
            val task = taskOccurrence.task ?: return
            val name = task.name
            val notes = if (taskOccurrence.note.isNullOrEmpty()) task.notes else taskOccurrence.note
            // An occurrence without its own time falls back to the parent task's safeTime.
            val time = taskOccurrence.time ?: task.safeTime?.toTime()
            bind(false, name, notes, time)

            tpTime.setOnTimeChangedListener { _, hour, minute ->
                taskOccurrence.time = toTime(hour, minute).toTimeString().toTime()
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = taskOccurrence.time?.toDisplayTimeString(itemView.context)
                onItemChangeListener(bindingAdapterPosition)
            }
            ivCheckbox.setOnClickListener {
                onItemClickListener(bindingAdapterPosition)
            }
        }

        private fun bind(isVisibleCheckbox: Boolean, title: String?, notes: String?, time: Date?) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so occurrence rows line up
            // with task rows.
            ivCheckbox.visibility = if (isVisibleCheckbox) View.VISIBLE else View.INVISIBLE
            tvTitle.text = title
            tvNotes.visibility = if (notes.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvNotes.text = notes
            val hour: Int
            val minute: Int
            // With a time, the label shows it with the clock icon. Without one, the label shows a
            // blue set_time prompt with no icon, and the picker starts at the current hour and
            // minute.
            if (time != null) {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = time.toDisplayTimeString(itemView.context)
                hour = time.getH(); minute = time.getM()
            } else {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvTime.text = itemView.context.getString(R.string.set_time)
                    .setTextAppearance(
                        null,
                        ContextCompat.getColor(itemView.context, R.color.text_blue)
                    )
                hour = Date().getH(); minute = Date().getM()
            }
            tpTime.set(hour, minute)
            // Only the bind that follows a label tap animates. Plain rebinds and recycling snap
            // the card to the right state, so a recycled view does not show a stale expanded
            // state.
            if (animate) {
                animate = false
                (itemView as MaterialCardView).setExpanded(
                    bindingAdapterPosition == expandedPosition,
                    R.id.main_conatiner,
                    R.id.details_container,
                    { }
                )
            } else {
                (itemView as MaterialCardView).updateExpanded(
                    bindingAdapterPosition == expandedPosition, R.id.details_container
                )
            }
            // Collapse any other expanded item, then toggle this one
            tvTime.setOnClickListener {
                // Example: card 2 is expanded and card 5 is tapped. Row 2 is set to -1 and
                // notified, then expandedPosition becomes 5 and row 5 is notified. Tapping 5 again
                // takes the else branch and collapses it to -1.
                if (expandedPosition > -1 && expandedPosition != bindingAdapterPosition) {
                    val position = expandedPosition
                    expandedPosition = -1
                    animate = true
                    notifyItemChanged(position)
                }
                if (expandedPosition != bindingAdapterPosition) {
                    expandedPosition = bindingAdapterPosition
                    animate = true
                    notifyItemChanged(expandedPosition)
                } else {
                    expandedPosition = -1
                    animate = true
                    notifyItemChanged(bindingAdapterPosition)
                }
            }
        }
    }

    inner class PlanningAddActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnAddActivity: Button = itemView.findViewById(R.id.btn_add_activity)

        /**
         * adapterType comes from the adapter's type field: 0 shows the today-specific text,
         * anything else the generic text.
         */
        fun bind(adapterType: Int) {
            when (adapterType) {
                0 -> {
                    btnAddActivity.text = itemView.context.getString(R.string.add_activity_for_today)
                }
                else -> {
                    btnAddActivity.text = itemView.context.getString(R.string.add_activity)
                }
            }
            btnAddActivity.setOnClickListener {
                onAddActivityClickListener()
            }
        }
    }

    companion object {
        /**
         * These values must match the first value of each dataSet pair. Any other value falls to
         * the add-activity layout in onCreateViewHolder.
         */
        const val VIEW_TYPE_SECTION = 1
        const val VIEW_TYPE_TODAY = 2
        const val VIEW_TYPE_ITEM = 3
        const val VIEW_TYPE_ADD_ACTIVITY = 4
    }
}
