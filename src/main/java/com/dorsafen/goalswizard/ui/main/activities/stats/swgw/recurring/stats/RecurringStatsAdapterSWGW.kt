/*
 * Displays statistics for recurring tasks in a list, using one of three layouts (last week, last
 * month or last year) chosen by a single period value that applies to every row. The host passes
 * in the task list and the period, and the adapter gives every position that period as its view
 * type. One item layout is inflated for every row, only the section for the chosen period is made
 * visible, and the matching holder subclass is created. The shared base holder fills in the header
 * and target, and each subclass then fills in its own completion percentage and grid of day or
 * month cells. Tapping a day cell passes the task, that day, the cell's screen position and a
 * bitmap of the cell to the adapter's single click listener.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.stats

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getPositionOnScreen
import com.dorsafen.goalswizard.invalidateDrawable
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.LastPeriod
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat

import java.util.Calendar
import java.util.Date

/**
 * All rows share the one view type held in viewType, so changing the period rebuilds every row
 * with a different holder class.
 */
class RecurringStatsAdapterSWGW : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setDataSet is called; until then getItemCount returns 0 and
     * onBindViewHolder binds nothing.
     */
    private var dataSet: List<Task>? = null
    /**
     * Holds a LastPeriod ordinal. Any value other than the month or year ordinal falls through to
     * the week layout.
     */
    private var viewType = LastPeriod.LAST_WEEK.ordinal
    /**
     * Receives the task, the tapped day with its time removed, the two values returned by
     * getPositionOnScreen and a bitmap drawn from the tapped cell. While it is null, taps on cells
     * do nothing.
     */
    private var onClickListener : ((task: Task, date: Date, posLeft: Int, posTop: Int, bitmap: Bitmap) -> Unit)? = null

    fun setDataSet(dataSet: List<Task>) {
        // The whole list is replaced without any diffing, so every row is rebound.
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    fun setViewType(viewType: Int) {
        // Only a real change triggers a rebind, so choosing the current period again costs
        // nothing.
        if (this.viewType != viewType) {
            this.viewType = viewType
            notifyDataSetChanged()
        }
    }

    fun setOnClickListener(listener: (task: Task, date: Date, posLeft: Int, posTop: Int, bitmap: Bitmap) -> Unit) {
        // Holders read this field when a cell is tapped, not when the row is bound, so a listener
        // set after binding still receives taps.
        this.onClickListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        // Every branch inflates the same layout and differs only in which stats section is made
        // visible and which holder class is created.
        if (viewType == LastPeriod.LAST_MONTH.ordinal) {
            val view =
                inflater.inflate(R.layout.list_item_recurring_stats_sw_gw, parent, false)
            view.findViewById<View>(R.id.in_stats_month)?.visibility = View.VISIBLE
            holder = MonthViewHolder(view)
        } else if (viewType == LastPeriod.LAST_YEAR.ordinal) {
            val view =
                inflater.inflate(R.layout.list_item_recurring_stats_sw_gw, parent, false)
            view.findViewById<View>(R.id.in_stats_year)?.visibility = View.VISIBLE
            holder = YearViewHolder(view)
        } else {
            val view =
                inflater.inflate(R.layout.list_item_recurring_stats_sw_gw, parent, false)
            view.findViewById<View>(R.id.in_stats_week)?.visibility = View.VISIBLE
            holder = WeekViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the adapter-wide period for every position; the position is ignored.
        return viewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // getOrNull skips positions beyond the list. Each cast relies on itemViewType matching the
        // holder class created for that type in onCreateViewHolder.
        dataSet?.getOrNull(position)?.apply {
            if (holder.itemViewType == LastPeriod.LAST_MONTH.ordinal) {
                (holder as RecurringStatsAdapterSWGW.MonthViewHolder).bind(this)
            } else if (holder.itemViewType == LastPeriod.LAST_YEAR.ordinal) {
                (holder as RecurringStatsAdapterSWGW.YearViewHolder).bind(this)
            } else {
                (holder as RecurringStatsAdapterSWGW.WeekViewHolder).bind(this)
            }
        }
    }

    /**
     * Inner class, so the subclasses can reach the adapter's onClickListener. It binds the part
     * shared by all periods: title, notes, tag chips, repetition text, duration, time and target.
     */
    open inner class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val chipGroup: ChipGroup = itemView.findViewById(R.id.chip_group)
        /**
         * Left public so each subclass can write the percentage for its own period.
         */
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        val tvProgressPercent: TextView = itemView.findViewById(R.id.tv_progress_percent)
        private val tvLabel1: TextView = itemView.findViewById(R.id.tv_label_1)
        private val tvLabel2: TextView = itemView.findViewById(R.id.tv_label_2)
        private val tvLabel3: TextView = itemView.findViewById(R.id.tv_label_3)
        private val statsTargetContainer: ConstraintLayout = itemView.findViewById(R.id.stats_target_container)
        private val targetValue: TextView = itemView.findViewById(R.id.target_value)

        open fun bind(task: Task) {
            tvTitle.text = task.name
            tvSubtitle.text = task.notes

            setTaskChips(task)

            tvLabel1.text = task.repetitionText2
            // A missing duration uses INVISIBLE, which keeps its space in the layout, while a
            // missing time below uses GONE, which collapses it.
            if (task.duration > 0) {
                tvLabel2.text = task.duration.getDuration()
                tvLabel2.visibility = View.VISIBLE
            } else {
                tvLabel2.visibility = View.INVISIBLE
            }

            if (!task.time.isNullOrEmpty()) {
                tvLabel3.text = task.time
                tvLabel3.visibility = View.VISIBLE
            } else {
                tvLabel3.visibility = View.GONE
            }

            setTarget(task)
        }

        private fun setTaskChips(task: Task) {
            // Holders are recycled, so old chips are cleared first; otherwise they would pile up
            // across binds.
            chipGroup.removeAllViews()

            // Splits on single spaces and strips commas, so "work, home" gives the chips "work"
            // and "home". Empty pieces from doubled spaces are skipped.
            task.tagsDisplayValue?.split(" ")?.forEach {
                val text = it.replace(",", "")
                if (text.isNotBlank()) {
                    val chip =
                        TextView(itemView.context, null, R.attr.chipTextViewStyle)
                    chip.text = text
                    chipGroup.addView(chip)
                }
            }
        }

        private fun setTarget(task: Task) {
            if (Utils.hideTarget(task)) {
                statsTargetContainer.visibility = View.GONE
            } else {
                statsTargetContainer.visibility = View.VISIBLE
                // A null target counts as 0.0. toLong truncates, so 12.7 with the unit "km" shows
                // as "12 km".
                val numericalTarget = task.numericalTarget ?: 0.0
                // targets above 10 are shown without decimals
                val targetNumStr: String =
                if (numericalTarget > 10) numericalTarget.toLong().toString() + " " + task.numericalTargetUnit
                else decimalTrackHabit(numericalTarget) + " " + task.numericalTargetUnit

                targetValue.text = targetNumStr
            }
        }
    }

    inner class WeekViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val weekTable: TableLayout = itemView.findViewById(R.id.in_stats_week)
        /**
         * Points at the same view as weekTable. It is kept as a separate nullable reference that
         * is used only to set the background.
         */
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_week)

        override fun bind(task: Task) {
            // super.bind runs first so the shared fields are set before the week-specific parts.
            super.bind(task)
            bindWeekTotalProgress(task)
            bindWeekDays()
            bindWeekStats(task)
        }

        private fun bindWeekTotalProgress(task: Task) {
            task.missedVSCompleted?.apply {
                val progressValue =
                    if (this.completedTasksCount_Weekly > 0) {
                        // Integer percentage: 3 completed and 1 missed gives 300 / 4 = 75. When
                        // nothing is completed the result is 0 and the division is skipped.
                        val value = this.completedTasksCount_Weekly * 100 /
                                (this.missedTasksCount_Weekly + this.completedTasksCount_Weekly)

                        value
                    } else
                        0

                // Resetting to 0 first means the following setProgress is a real change even when
                // the value equals the previous one.
                progressBar.setProgress(0)
                progressBar.invalidateDrawable(progressValue)
                progressBar.setProgress(progressValue)
                tvProgressPercent.text = "$progressValue%"
            }
        }

        private fun bindWeekDays() {
            (weekTable[0] as? TableRow)?.apply {
                val cal = Calendar.getInstance()
                // Starts childCount days before today and moves forward one day before each cell,
                // so the last cell is today. With 7 cells the first label is 6 days ago.
                cal.add(Calendar.DATE, -1 * this.childCount)

                for (i in 0 until this.childCount) {
                    val tv = this.getChildAt(i) as TextView
                    cal.add(Calendar.DATE, 1)
                    tv.text = cal.time.toStringFormat("EEE")
                }
            }
        }

        private fun bindWeekStats(task: Task) {
            (weekTable[1] as? TableRow)?.apply row@{
                // Cell i shows element i of the reversed list. Positions with no entry, or with an
                // unlisted value, show the empty checkbox. Nothing in this block runs when
                // weeklyStats is null, including the background.
                task.weeklyStats?.reversed()?.apply {
                    val cal = Calendar.getInstance()
                    // Uses the same date walk as bindWeekDays, so each cell's date matches the
                    // weekday label above it.
                    cal.add(Calendar.DATE, -1 * this@row.childCount)

                    for (i in 0 until this@row.childCount) {
                        val iv = this@row.getChildAt(i) as ImageView
                        cal.add(Calendar.DATE, 1)
                        // Computed on each pass of the loop, so each cell's click lambda captures
                        // its own day.
                        val date = removeTime(cal.time)!!

                        // status -2 in the last cell (today) is shown as empty
                        val resId = when (this.getOrNull(i)) {
                            -1 -> R.drawable.ic_stats_missed
                            -2 -> if (i == 6) R.drawable.ic_checkbox_empty else R.drawable.ic_stats_missed
                            // Mapping of the other statuses: -1 is missed, 0 is skipped and 1 is
                            // completed.
                            0 -> R.drawable.ic_stats_skipped
                            1 -> R.drawable.ic_stats_completed
                            else -> R.drawable.ic_checkbox_empty
                        }
                        iv.setImageResource(resId)

                        iv.setOnClickListener {
                            val pos = iv.getPositionOnScreen()
                            if (onClickListener != null)
                                onClickListener!!.invoke(task, date, pos.first, pos.second, iv.drawToBitmap())
                        }
                    }

                    // The background drawable depends on the app flavor, with a separate variant
                    // for ProductivityWizard.
                    if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                        containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
                    else
                        containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
                }
            }
        }
    }

    /**
     * Same shape as the week holder, but row 0 of the month table holds weekday labels and the
     * later rows hold one cell per day.
     */
    inner class MonthViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val monthTable: TableLayout = itemView.findViewById(R.id.in_stats_month)
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_month)

        override fun bind(task: Task) {
            super.bind(task)
            bindMonthTotalProgress(task)
            // Labels row 0 of the month table with the same today-ending walk used by the week
            // holder.
            bindWeekDays()
            bindMonthStats(task)
        }

        private fun bindMonthTotalProgress(task: Task) {
            task.missedVSCompleted?.apply {
                val progressValue =
                    if (this.completedTasksCount_Monthly > 0) {
                        val value = this.completedTasksCount_Monthly * 100 /
                                (this.missedTasksCount_Monthly + this.completedTasksCount_Monthly)

                        value
                    } else
                        0

                progressBar.setProgress(0)
                progressBar.invalidateDrawable(progressValue)
                progressBar.setProgress(progressValue)
                tvProgressPercent.text = "$progressValue%"
            }
        }

        private fun bindWeekDays() {
            (monthTable[0] as? TableRow)?.apply {
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -1 * this.childCount)

                for (i in 0 until this.childCount) {
                    val tv = this.getChildAt(i) as TextView
                    cal.add(Calendar.DATE, 1)
                    tv.text = cal.time.toStringFormat("EEE")
                }
            }
        }

        private fun bindMonthStats(task: Task) {
            // dayNumber counts across all the cell rows, so it indexes the reversed list in
            // reading order. The calendar starts 30 days back and moves one day before each cell,
            // so if the rows hold 30 cells in total the last one is today and has dayNumber 29.
            task.monthlyStats?.reversed()?.apply {
                var dayNumber = 0
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -1 * 30)

                for (i in 0 until this@MonthViewHolder.monthTable.childCount) {
                    val row = this@MonthViewHolder.monthTable.getChildAt(i)

                    // skip row with days
                    if (i == 0)
                        // Row 0 is skipped before any date is advanced, so the header row uses up
                        // no days.
                        continue

                    // Every row after the header must be a TableRow whose children are all
                    // ImageViews.
                    val rowViewGroup = row as TableRow
                    for (j in 0 until rowViewGroup.childCount) {
                        val iv = rowViewGroup.getChildAt(j) as ImageView
                        cal.add(Calendar.DATE, 1)
                        val date = removeTime(cal.time)!!

                        // status -2 in the last cell (today) is shown as empty
                        val resId = when (this.getOrNull(dayNumber)) {
                            -1 -> R.drawable.ic_stats_missed
                            -2 -> if (dayNumber == 29) R.drawable.ic_checkbox_empty else R.drawable.ic_stats_missed
                            0 -> R.drawable.ic_stats_skipped
                            1 -> R.drawable.ic_stats_completed
                            else -> R.drawable.ic_checkbox_empty
                        }
                        iv.setImageResource(resId)

                        iv.setOnClickListener {
                            val pos = iv.getPositionOnScreen()
                            if (onClickListener != null)
                                // The date is captured per cell, as in the week grid.
                                onClickListener!!.invoke(task, date, pos.first, pos.second, iv.drawToBitmap())
                        }
                        dayNumber++
                    }
                }

                // The background is set only when monthlyStats is non-null.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                    containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
                else
                    containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
            }
        }
    }

    /**
     * Has no weekday header. Every cell of every row is one month, with its own progress bar.
     */
    inner class YearViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val yearTable: TableLayout = itemView.findViewById(R.id.in_stats_year)
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_year)

        override fun bind(task: Task) {
            super.bind(task)
            bindYearTotalProgress(task)
            bindYearStats(task)
        }

        private fun bindYearTotalProgress(task: Task) {
            task.missedVSCompleted?.apply {
                val progressValue =
                    if (this.completedTasksCount_Yearly > 0) {
                        val value = this.completedTasksCount_Yearly * 100 /
                                (this.missedTasksCount_Yearly + this.completedTasksCount_Yearly)

                        value
                    } else
                        0

                progressBar.setProgress(0)
                progressBar.invalidateDrawable(progressValue)
                progressBar.setProgress(progressValue)
                tvProgressPercent.text = "$progressValue%"
            }
        }

        private fun bindYearStats(task: Task) {
            // Starts 12 months back and adds one month before each cell, so with 12 cells the
            // first is 11 months ago and the last is the current month.
            val cal = Calendar.getInstance()
            cal.add(Calendar.MONTH, -12)
            var monthNumber = 0

            for (i in 0 until yearTable.childCount) {
                val row = yearTable.getChildAt(i) as TableRow
                for (j in 0 until row.childCount) {
                    val month = row.getChildAt(j)
                    cal.add(Calendar.MONTH, 1)

                    // Each month cell's parts are found by tag rather than by id, so the cells can
                    // share one inner layout.
                    val bar = month.findViewWithTag<ProgressBar>("progress_bar")
                    val progressBarLabel = month.findViewWithTag<TextView>("progress_bar_label")
                    val label = month.findViewWithTag<TextView>("label")

                    // yearlyStats is not reversed, unlike the weekly and monthly lists, and it
                    // must be non-null with at least one entry per cell, read in row-major order.
                    val yearlyStats = task.yearlyStats!![monthNumber]
                    monthNumber++
                    val progressValue =
                        if (yearlyStats.allObjectsCount > 0) {
                            // Integer percentage: 5 completed out of 8 gives 500 / 8 = 62. A month
                            // with no objects shows 0.
                            val value = yearlyStats.completedObjectsCount * 100 /
                                    yearlyStats.allObjectsCount

                            value
                        } else
                            0

                    // Unlike the header bar, this bar is not reset to 0 before the new value is
                    // set.
                    bar.invalidateDrawable(progressValue)
                    bar.setProgress(progressValue)
                    progressBarLabel.text = progressValue.toString()
                    // The label is the abbreviated month name of the calendar position reached for
                    // this cell.
                    label.text = cal.time.toStringFormat("MMM")
                }
            }
            // The background is applied on every bind, since this method has no null guard around
            // the stats.
            if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
            else
                containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
        }
    }
}
