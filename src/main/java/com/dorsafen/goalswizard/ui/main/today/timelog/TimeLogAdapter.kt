/*
 * Shows a mixed list of Task, TaskOccurrence and TotalTimeLog rows, each with a title, a planned
 * duration, the time spent and a bar whose width is the spent-to-planned ratio. For each row, bind
 * works out the item type, fills local values, sets which containers are visible and wires click
 * and picker listeners. Whether a row's inline pickers are open is stored on the Task objects
 * themselves. A tap clears those flags across the whole list and then rebinds every row, so at
 * most one picker is open at once. Picker edits are written back into the model objects and
 * reported through TimeLogListener. Planned durations are in minutes and time spent is in seconds.
 */
package com.dorsafen.goalswizard.ui.main.today.timelog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.today.timekeeper.TimekeeperUnitType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.getDurationTimeLog
import com.dorsafen.goalswizard.wizard.getTimeSpentTimeLog
import com.dorsafen.goalswizard.wizard.getTotalTimeLogSpentTime

class TimeLogAdapter : RecyclerView.Adapter<TimeLogAdapter.TimeLogViewHolder> {

    /**
     * bind recognises only Task, TaskOccurrence and TotalTimeLog; any other element keeps bind's
     * default values and shows as an empty, non-total row.
     */
    private var data: List<Any>
    /**
     * Receives duration and time-spent edits from the pickers and requests to open the timekeeper
     * for a task.
     */
    val timeLogListener: TimeLogListener

    constructor(data: List<Any>,
                timeLogListener: TimeLogListener) {
        this.data         = data
        this.timeLogListener = timeLogListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLogViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.time_log_item, parent, false)
        return TimeLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeLogViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the whole list and redraws every row, with no item-level diffing.
     */
    fun setData(newData: List<Any>) {
        this.data = newData
        notifyDataSetChanged()
    }

    /**
     * Inner class, so it can read the adapter's data and listener and call notifyDataSetChanged
     * directly.
     */
    inner class TimeLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val labelTitle: TextView           = itemView.findViewById(R.id.label_title)
        private val labelPlannedDurationTime       = itemView.findViewById<TextView>(R.id.label_planned_duration_time)
        private val labelValueTimeLogItem          = itemView.findViewById<TextView>(R.id.label_value_time_log_item)
        private val actionStartActivity            = itemView.findViewById<ImageView>(R.id.action_start_activity)
        private val actionPlannedDurationContainer = itemView.findViewById<ConstraintLayout>(R.id.action_planned_duration_container)
        private val plannedDurationPicker          = itemView.findViewById<ConstraintLayout>(R.id.planned_duration_picker_container)
        private val actionTimeSpentContainer       = itemView.findViewById<ConstraintLayout>(R.id.action_time_spent_container)
        private val timeSpentPicker                = itemView.findViewById<ConstraintLayout>(R.id.time_spent_picker_container)
        private val ivPlannedDuration              = itemView.findViewById<ImageView>(R.id.image_view_planned_duration)
        private val ivTimeSpent                    = itemView.findViewById<ImageView>(R.id.image_view_time_spent)
        private val npHoursPlannedDuration         = itemView.findViewById<NumberPicker>(R.id.np_hours_planned_duration)
        private val npMinutesPlannedDuration       = itemView.findViewById<NumberPicker>(R.id.np_minutes_planned_duration)
        private val npHoursTimeSpent               = itemView.findViewById<NumberPicker>(R.id.np_hours_time_spent)
        private val npMinutesTimeSpent             = itemView.findViewById<NumberPicker>(R.id.np_alarm_minutes_time_spent)
        private val labelTotalContainer            = itemView.findViewById<ConstraintLayout>(R.id.label_total_container)
        private val labelTitleContainer            = itemView.findViewById<ConstraintLayout>(R.id.label_title_container)
        private val timeLogItemPercent             = itemView.findViewById<View>(R.id.time_log_item_percent)
        private val timeLogItemPercentContainer    = itemView.findViewById<ConstraintLayout>(R.id.time_log_item_percent_container)

        // Bind data to the view holder
        fun bind(position: Int) {
            // These defaults remain for unmatched item types; an id of 0 makes the two picker
            // toggles ignore taps.
            var title = ""
            var duration = 0
            var plannedDuration = 0
            var timeSpent = 0.0
            var id: Long = 0

            var plannedDurationTimeLog = ""
            var itemTotal = false
            var task: Task? = null

            val item = data[position]
            when(item) {
                is Task -> {
                    title                = item.name ?: ""
                    plannedDurationTimeLog  = getDurationTimeLog(item.duration)
                    duration             = item.duration
                    plannedDuration      = item.duration
                    // For a plain Task, targetValue is treated as seconds spent, the same unit
                    // that setTimeSpent writes into it.
                    timeSpent            = item.targetValue.toDouble()
                    id                   = item.objectId
                    task                 = item
                }
                is TaskOccurrence -> {
                    title                = item.task?.name ?: ""
                    plannedDurationTimeLog  = item.task?.duration?.let { getDurationTimeLog(it) } ?: ""
                    duration             = item.task?.duration ?: 0
                    plannedDuration      = item.task?.duration ?: 0
                    timeSpent            = if (!item.result.isNullOrEmpty()) item.result?.toDouble() ?: 0.0 else 0.0
                    // An occurrence without a task gets id 0 and a null task, so its picker
                    // toggles and start action do nothing.
                    id                   = item.task?.objectId ?: 0
                    task                 = item.task
                }
                is TotalTimeLog -> {
                    // A total row has no title or task, so task stays null and both pickers stay
                    // hidden.
                    duration             = item.duration
                    timeSpent            = item.result.toDouble()
                    itemTotal            = true
                }
            }

            labelTotalContainer.visibility   = if (itemTotal) View.VISIBLE else View.GONE
            labelTitleContainer.visibility   = if (itemTotal) View.GONE else View.VISIBLE
            // The visibility comes from flags kept on the Task, so an open picker stays open
            // across rebinds and view recycling.
            timeSpentPicker.visibility       = if (task?.showTimeSpentPicker == true) View.VISIBLE else View.GONE
            plannedDurationPicker.visibility = if (task?.showPlannedDurationPicker == true) View.VISIBLE else View.GONE

            if (itemTotal.not()) {
                // Planed duration
                labelTitle.text = title
                // The placeholder icon is shown instead of text when the formatted planned
                // duration is empty.
                ivPlannedDuration.visibility = if (plannedDurationTimeLog.isEmpty()) View.VISIBLE else View.GONE
                labelPlannedDurationTime.text = plannedDurationTimeLog

                // Time spent
                ivTimeSpent.visibility = if (timeSpent == 0.0) View.VISIBLE else View.GONE
                labelValueTimeLogItem.text = timeSpent.getTimeSpentTimeLog()

                // The current flag is read before closeAllPicker clears every row. A second tap on
                // the same row therefore closes the picker, and a tap on another row moves the
                // open picker there.
                actionPlannedDurationContainer.setOnClickListener( object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (id != 0.toLong()) {
                            val statePlannedDurationTime = task?.showPlannedDurationPicker ?: false
                            // Close all showed pickers
                            closeAllPicker()
                            task?.showPlannedDurationPicker = !statePlannedDurationTime
                            // A full refresh is needed because closeAllPicker may have changed
                            // flags on rows other than this one.
                            notifyDataSetChanged()
                        }
                    }
                })

                actionTimeSpentContainer.setOnClickListener( object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (id != 0.toLong()) {
                            val stateTimeSpent = task?.showTimeSpentPicker ?: false
                            closeAllPicker()
                            task?.showTimeSpentPicker = !stateTimeSpent
                            notifyDataSetChanged()

                        }
                    }
                })

                // For a TaskOccurrence this opens the timekeeper for its underlying task, not for
                // the occurrence.
                actionStartActivity.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (task != null) {
                            timeLogListener.openTimeKeeper(task)
                        }
                    }
                })

                // plannedDuration holds the planned duration in minutes.
                timePickerPlannedDuration(plannedDuration, task)

                // The row item is passed instead of task, so edits go to TaskOccurrence.result for
                // occurrences and to Task.targetValue for plain tasks.
                timePickerTimeSpent(timeSpent, item)

            } else {
                timeSpentPicker.visibility = View.GONE
                plannedDurationPicker.visibility = View.GONE

                // Total
                ivPlannedDuration.visibility = View.GONE
                // Total rows reuse the duration formatter, and the seconds spent are truncated to
                // a whole number before formatting.
                labelPlannedDurationTime.text = getDurationTimeLog(duration)

                ivTimeSpent.visibility = View.GONE
                labelValueTimeLogItem.text = timeSpent.toInt().getTotalTimeLogSpentTime()
            }
            // Called for every row type, total rows included, after the texts are set.
            setViewBackgroundPercent(duration, timeSpent)
        }

        /**
         * Clears both picker flags on every Task and on the task of every TaskOccurrence, skipping
         * totals. It does not refresh the list itself, so callers must call notifyDataSetChanged
         * afterwards.
         */
        fun closeAllPicker() {
            data.forEach {
                when(it) {
                    is Task -> {
                        it.showPlannedDurationPicker = false
                        it.showTimeSpentPicker = false
                    }
                    is TaskOccurrence -> {
                        it.task?.showPlannedDurationPicker = false
                        it.task?.showTimeSpentPicker = false
                    }
                }
            }
        }

        /**
         * Splits the minutes into wheel values; for example, 135 becomes 2 hours and 15 minutes.
         * Zero or negative input gives 0 and 0, and the hours wheel goes no higher than 23.
         */
        private fun timePickerPlannedDuration(time: Int, task: Task?) {
            var hours   = if (time >= 60) time / 60 else 0
            var minutes = if (time > 0) time % 60 else 0

            npHoursPlannedDuration.wrapSelectorWheel = false
            npHoursPlannedDuration.minValue = 0
            npHoursPlannedDuration.maxValue = 23
            npHoursPlannedDuration.value = hours
            // hours and minutes are captured variables shared by both listeners, so turning one
            // wheel recomputes the duration using the latest value of the other. Each bind
            // replaces the previous listener, so a recycled view never writes to the task it
            // showed before.
            npHoursPlannedDuration.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    hours = newVal
                    task?.duration = (hours * 60 + minutes)
                    timeLogListener.setDuration(task)
                }

            })

            npMinutesPlannedDuration.wrapSelectorWheel = false
            npMinutesPlannedDuration.minValue = 0
            npMinutesPlannedDuration.maxValue = 59
            npMinutesPlannedDuration.value = minutes
            npMinutesPlannedDuration.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    minutes = newVal
                    task?.duration = (hours * 60 + minutes)
                    timeLogListener.setDuration(task)
                }

            })
        }

        /**
         * Splits the seconds into wheel values and drops any leftover seconds. For example, 5430
         * gives 1 hour and 1830 / 60 = 30 minutes, and the remaining 30 seconds are lost.
         */
        private fun timePickerTimeSpent(timeSpent: Double, any: Any?) {
            var hours   = if (timeSpent >= 3600) (timeSpent / 3600).toInt() else 0
            var minutes = if (timeSpent >= 60) ((timeSpent % 3600) / 60).toInt() else 0

            npHoursTimeSpent.wrapSelectorWheel = false
            npHoursTimeSpent.minValue = 0
            npHoursTimeSpent.maxValue = 23
            npHoursTimeSpent.value = hours
            npHoursTimeSpent.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    hours = newVal
                    // Each wheel change writes straight to the model and notifies the listener;
                    // the row is not rebound here.
                    setTimeSpent(hours, minutes, any)
                }

            })

            npMinutesTimeSpent.wrapSelectorWheel = false
            npMinutesTimeSpent.minValue = 0
            npMinutesTimeSpent.maxValue = 59
            npMinutesTimeSpent.value = minutes
            npMinutesTimeSpent.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    minutes = newVal
                    setTimeSpent(hours, minutes, any)
                }

            })
        }

        /**
         * Time spent is stored as "seconds"; an empty "unit" becomes timer or stopwatch
         *
         * Ok, 10:15 as an example
         *
         *  (10 * 60 + 15) * 60 = 36900
         *
         */
        fun setTimeSpent(hours: Int, minutes: Int, any: Any?) {
            // Any other type, including null, falls through the when, so nothing is stored and the
            // listener is not called.
            val timeInSeconds = ((hours * 60) + minutes) * 60
            when(any) {
                is Task -> {
                    any.targetValue = timeInSeconds.toDouble()
                    // An existing unit is kept. Only an empty unit is filled, with TIMER for a
                    // nonzero time and STOPWATCH for zero.
                    if (any.unit.isNullOrEmpty()) {
                        any.unit = if (timeInSeconds > 0) TimekeeperUnitType.TIMER.value else TimekeeperUnitType.STOPWATCH.value
                    }
                    // The listener tells the two kinds apart by which argument is non-null: a Task
                    // goes first, a TaskOccurrence second.
                    this@TimeLogAdapter.timeLogListener.setTimeSpent(any, null)
                }
                is TaskOccurrence -> {
                    any.result = timeInSeconds.toString()
                    if (any.unit.isNullOrEmpty()) {
                        any.unit = if (timeInSeconds > 0) TimekeeperUnitType.TIMER.value else TimekeeperUnitType.STOPWATCH.value
                    }
                    this@TimeLogAdapter.timeLogListener.setTimeSpent(null, any)
                }
            }
        }

        // Set view background percent
        private fun setViewBackgroundPercent(duration: Int, timeSpent: Double) {
            // Compares seconds spent against the planned minutes converted to seconds. For
            // example, 30 planned minutes and 2700 seconds spent give 2700 / 1800 = 1.5, so the
            // row gets the over-one background and the width is capped at 1. No planned duration
            // gives an empty bar.
            var width = if (duration > 0) timeSpent.toFloat() / (duration * 60) else 0.0f
            if (width > 1) {
                timeLogItemPercent.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.time_log_percent_more_than_one_view_background_shape)
                width = 1.0f
            } else {
                timeLogItemPercent.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.time_log_percent_view_background_shape)
            }

            // The cast requires the bar container to sit inside a ConstraintLayout; its width is
            // set as a fraction of the parent.
            val layoutParams = timeLogItemPercentContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = width
            // Needed so the changed percentage width is applied on the next layout pass.
            timeLogItemPercentContainer.requestLayout()
        }

    }
}
