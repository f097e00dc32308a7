/*
 * Shows a planning list in a RecyclerView built from pairs of view type and payload: section
 * titles (String), today rows and dated rows (Task or TaskOccurrence), and an add-activity button.
 * setDataSet stores the list, and the view type in each pair chooses both the holder created and
 * how its payload is cast when bound. Today rows embed a time picker that writes the chosen time
 * back into the bound model and reports it through the change listener. Only one today row is
 * expanded at a time; expandedPosition and animate are adapter state shared by every today holder,
 * set by a click and read by the next bind. The three listener setters must be called before any
 * row is clicked.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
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
import com.dorsafen.goalswizard.set
import com.dorsafen.goalswizard.setExpanded
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.updateExpanded
import com.dorsafen.goalswizard.extensions.getH
import com.dorsafen.goalswizard.extensions.getM
import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTime
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.util.Date

/**
 * Also supplies swipe-menu resources by payload type through RecyclerViewSwipeMenu.Callback.
 */
class PlanningAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

    companion object {
        const val VIEW_TYPE_SECTION = 1
        const val VIEW_TYPE_TODAY = 2
        const val VIEW_TYPE_ITEM = 3
        const val VIEW_TYPE_ADD_ACTIVITY = 4
    }

    /**
     * lateinit, so a click or time change before the matching setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: (position: Int) -> Unit
    private lateinit var onItemChangeListener: (position: Int) -> Unit
    private lateinit var onAddActivityClickListener: () -> Unit
    /**
     * Each pair is (view type constant, payload); null until setDataSet, and then every count and
     * lookup treats it as empty.
     */
    private var dataSet: List<Pair<Int, Any?>>? = null
    /**
     * Adapter position of the expanded today row, or -1 when none is expanded.
     */
    var expandedPosition = -1
    /**
     * Set by a time-label click so that the next bind animates the expand or collapse; that bind
     * clears it again.
     */
    var animate = false

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemChangeListener(listener: (position: Int) -> Unit) {
        onItemChangeListener = listener
    }

    fun setOnAddActivityClickListener(listener: () -> Unit) {
        onAddActivityClickListener = listener
    }

    fun setDataSet(dataSet: List<Pair<Int, Any?>>) {
        this.dataSet = dataSet
        // Rebinds every row, since the list is replaced whole with no diff.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            VIEW_TYPE_SECTION -> PlanningSectionViewHolder(
                inflater.inflate(R.layout.list_item_planning_section, parent, false)
            )
            VIEW_TYPE_TODAY -> PlanningTodayViewHolder(
                inflater.inflate(R.layout.list_item_planning_today, parent, false)
            )
            VIEW_TYPE_ITEM -> PlanningViewHolder(
                inflater.inflate(R.layout.list_item_planning, parent, false)
            )
            else -> PlanningAddActivityViewHolder(
                inflater.inflate(R.layout.list_item_planning_add_activity, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    override fun getItemViewType(position: Int): Int = dataSet?.getOrNull(position)?.first ?: 0

    override fun getItemId(position: Int): Long {
        val item = dataSet?.getOrNull(position) ?: return 0
        // Today and dated rows use the model's objectId when it is positive; an unsaved model (id
        // 0 or less) and every other row fall back to the position.
        return if (item.first == VIEW_TYPE_TODAY||item.first == VIEW_TYPE_ITEM) {
            (item.second as DataModel).objectId.takeIf { it > 0 } ?: (position).toLong()
        } else {
            (position).toLong()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataSet?.getOrNull(position) ?: return
        // Switches on the holder's type rather than the pair's, and casts the payload to what that
        // holder expects; a section payload that is not a String throws ClassCastException.
        when (holder.itemViewType) {
            VIEW_TYPE_SECTION -> {
                holder as PlanningSectionViewHolder
                holder.bind(item.second as String)
            }
            VIEW_TYPE_TODAY -> {
                holder as PlanningTodayViewHolder
                // A payload that is neither Task nor TaskOccurrence leaves the holder's previous
                // content in place.
                when (val value = item.second) {
                    is Task -> {
                        holder.bindTask(value)
                    }
                    is TaskOccurrence -> {
                        holder.bindOccurrence(value)
                    }
                }
            }
            VIEW_TYPE_ITEM -> {
                holder as PlanningViewHolder
                when (val value = item.second) {
                    is Task -> {
                        holder.bind(value)
                    }
                    is TaskOccurrence -> {
                        holder.bind(value)
                    }
                }
            }
            else -> {
                holder as PlanningAddActivityViewHolder
                holder.bind()
            }
        }
    }

    override fun getMenuForPosition(position: Int): Int {
        // A Task row offers reschedule and delete, an occurrence offers reschedule and skip, and 0
        // means no menu, as for section and button rows.
        return when (dataSet?.getOrNull(position)?.second) {
            is Task -> R.menu.swipe_menu_planning_reschedule_delete
            is TaskOccurrence -> R.menu.swipe_menu_planning_reschedule_skip
            else -> 0
        }
    }

    inner class PlanningSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(value: String) {
            tvTitle.text = value
        }
    }

    inner class PlanningTodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCheckbox: ImageView = itemView.findViewById(R.id.iv_checkbox)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvNotes: TextView = itemView.findViewById(R.id.tv_notes)
        val tvTime: TextView = itemView.findViewById(R.id.tv_label_time)
        private val tpTime: TimePicker = itemView.findViewById(R.id.tp_time)

        init {
            // The picker follows the device's 12- or 24-hour setting, fixed once per holder.
            tpTime.setIs24HourView(is24HourFormat(context))
        }

        fun bindTask(task: Task) {
            // Detached first so that setting the picker while binding a reused holder cannot fire
            // a listener that writes into the item bound before.
            tpTime.setOnTimeChangedListener(null)
            bind(true, task.name, task.notes, task.time?.toTime())
            tpTime.setOnTimeChangedListener { _, hourOfDay, minute ->
                task.time = toTime(hourOfDay, minute).toTimeString()
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = task.time?.toTime()?.toDisplayTimeString(context)
                // adapterPosition is read when the callback runs, so it gives the row's current
                // position rather than the one at bind time.
                onItemChangeListener(adapterPosition)
            }
            ivCheckbox.setOnClickListener {
                onItemClickListener(adapterPosition)
            }
        }

        fun bindOccurrence(taskOccurrence: TaskOccurrence) {
            tpTime.setOnTimeChangedListener(null)
            val task = taskOccurrence.task ?: return
            // A non-empty occurrence note takes the place of the task's own notes.
            val notes = if (taskOccurrence.note.isNullOrEmpty()) task.notes else taskOccurrence.note
            // Occurrence rows hide the checkbox; the time falls back from the occurrence's own
            // Date to the parent task's time string.
            bind(false, task.name, notes, taskOccurrence.time ?: task.time?.toTime())
            tpTime.setOnTimeChangedListener { _, hourOfDay, minute ->
                taskOccurrence.time = toTime(hourOfDay, minute).toTimeString().toTime()
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = taskOccurrence.time?.toDisplayTimeString(context)
                onItemChangeListener(adapterPosition)
            }
            ivCheckbox.setOnClickListener {
                onItemClickListener(adapterPosition)
            }
        }

        private fun bind(isVisibleCheckbox: Boolean, title: String?, notes: String?, time: Date?) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so titles line up across both
            // kinds of row.
            ivCheckbox.visibility = if (isVisibleCheckbox) View.VISIBLE else View.INVISIBLE
            tvTitle.text = title
            tvNotes.visibility = if (notes.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvNotes.text = notes
            val h: Int
            val m: Int
            if (time != null) {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_blue, 0, 0, 0)
                tvTime.text = time.toDisplayTimeString(context)
                h = time.h
                m = time.m
            } else {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                val text = context.getString(R.string.set_time).setTextAppearance(
                    color = ContextCompat.getColor(context, R.color.text_blue)
                )
                tvTime.text = text
                h = Date().h
                m = Date().m
            }
            tpTime.set(h, m)
            // Animate only the change triggered by a click, then fall back to a plain update
            if (animate) {
                // Cleared before animating so that later binds, such as scrolling, only snap the
                // card to its expanded state.
                animate = false
                (itemView as MaterialCardView).setExpanded(
                    adapterPosition == expandedPosition,
                    R.id.main_conatiner,
                    R.id.details_container
                ) { }
            } else {
                (itemView as MaterialCardView).updateExpanded(
                    adapterPosition == expandedPosition,
                    R.id.details_container
                )
            }
            tvTime.setOnClickListener {
                // Collapse a different expanded row first. Example: row 2 is expanded and row 5's
                // time is tapped; row 2 is rebound collapsed, then the branch below sets 5 and
                // rebinds it expanded.
                if (expandedPosition > -1 && expandedPosition != adapterPosition) {
                    val notifyPos = expandedPosition
                    expandedPosition = -1
                    animate = true
                    notifyItemChanged(notifyPos)
                }
                if (expandedPosition != adapterPosition) {
                    expandedPosition = adapterPosition
                    animate = true
                    notifyItemChanged(expandedPosition)
                } else {
                    expandedPosition = -1
                    animate = true
                    notifyItemChanged(adapterPosition)
                }
            }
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
            // Blank notes such as whitespace hide the view here, while today rows hide only null
            // or empty notes.
            tvNotes.visibility = if (task.notes.isNullOrBlank()) View.GONE else View.VISIBLE
            // Shows the task's date as a short month and day.
            tvDate.text = task.date?.toStringFormat("MMM d")
            ivCheckbox.setOnClickListener {
                onItemClickListener(adapterPosition)
            }
        }

        fun bind(taskOccurrence: TaskOccurrence) {
            // Without a parent task nothing is bound, so the holder keeps whatever it showed
            // before.
            val task = taskOccurrence.task ?: return
            val notes = if (taskOccurrence.note.isNullOrEmpty()) task.notes else taskOccurrence.note
            tvTitle.text = task.name
            tvNotes.text = notes
            tvNotes.visibility = if (notes.isNullOrBlank()) View.GONE else View.VISIBLE
            // Uses the occurrence's own date, not the task's.
            tvDate.text = taskOccurrence.date?.toStringFormat("MMM d")
            ivCheckbox.setOnClickListener {
                onItemClickListener(adapterPosition)
            }
        }
    }

    inner class PlanningAddActivityViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val btnAddActivity: Button = itemView.findViewById(R.id.btn_add_activity)

        fun bind() {
            // The button carries no position; the listener takes no arguments.
            btnAddActivity.setOnClickListener { onAddActivityClickListener() }
        }
    }
}
