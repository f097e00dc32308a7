/*
 * Shows recurring tasks with their completion stats in one of three layouts: week, month or year.
 * The adapter-wide viewType (a string resource id) is returned for every position, so all rows
 * share one layout, and setViewType switches every row at once. onCreateViewHolder inflates one
 * item layout, reveals the matching stats section and picks the holder class. onBindViewHolder
 * passes the task to that holder. BaseViewHolder fills the common text and tag chips, and each
 * subclass adds a percentage bar and a grid of cells. Tapping a week or month cell calls the click
 * listener with the task, that cell's date, its screen position and a bitmap of the cell.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.pw.recurring

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.view.drawToBitmap
import androidx.core.view.forEach
import androidx.core.view.forEachIndexed
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getPositionOnScreen
import com.dorsafen.goalswizard.invalidateDrawable
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat

import java.util.Calendar
import java.util.Date

class RecurringStatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataSet: List<Task>? = null
    /**
     * Receives the task, the tapped cell's date as returned by removeTime, the cell's x and y on
     * screen and a snapshot bitmap of the cell. Only week and month cells attach it. Replacing it
     * affects later taps without a rebind, because the cell handlers read this field when they
     * fire.
     */
    private var onClickListener: ((Task, Date, Int, Int, Bitmap) -> Unit)? = null

    /**
     * These string resource ids double as view type values. Any other value passed to setViewType
     * falls into the else branches and gets the week layout.
     */
    private val viewTypeWeek = R.string.last_week_stats
    private val viewTypeMonth = R.string.last_month_stats
    private val viewTypeYear = R.string.last_year_stats

    private var viewType = viewTypeWeek

    /**
     * Replaces the whole list and rebinds every row, with no diffing against the previous list.
     */
    fun setDataSet(dataSet: List<Task>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    /**
     * Notifies only on a real change. After a change, getItemViewType reports the new type for all
     * rows, so RecyclerView builds holders of the new class.
     */
    fun setViewType(viewType: Int) {
        if (this.viewType != viewType) {
            this.viewType = viewType
            notifyDataSetChanged()
        }
    }

    fun setOnClickListener(listener: (Task, Date, Int, Int, Bitmap) -> Unit) {
        onClickListener = listener
    }

    /**
     * The viewType argument is whatever getItemViewType returned, which is always the adapter
     * field. Each branch inflates the same layout and makes only its own section visible. The
     * other two sections keep the visibility the layout gives them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = when (viewType) {
            viewTypeMonth -> {
                val view = inflater.inflate(R.layout.list_item_recurring_stats, parent, false)
                view.findViewById<View>(R.id.in_stats_month)?.visibility = View.VISIBLE
                MonthViewHolder(view)
            }
            viewTypeYear -> {
                val view = inflater.inflate(R.layout.list_item_recurring_stats, parent, false)
                view.findViewById<View>(R.id.in_stats_year)?.visibility = View.VISIBLE
                YearViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_recurring_stats, parent, false)
                view.findViewById<View>(R.id.in_stats_week)?.visibility = View.VISIBLE
                WeekViewHolder(view)
            }
        }
        return viewHolder
    }

    /**
     * Before setDataSet is first called, the list is empty.
     */
    override fun getItemCount() = dataSet?.size ?: 0

    /**
     * Same for every position, so a mixed list of layouts is impossible.
     */
    override fun getItemViewType(position: Int) = viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips a position that is no longer in the list. Dispatch uses
        // holder.itemViewType, the type the holder was created with, rather than the current
        // field. That way the cast always matches the class built in onCreateViewHolder.
        dataSet?.getOrNull(position)?.let { task ->
            when (holder.itemViewType) {
                viewTypeMonth -> (holder as MonthViewHolder).bind(task)
                viewTypeYear -> (holder as YearViewHolder).bind(task)
                else -> (holder as WeekViewHolder).bind(task)
            }
        }
    }

    /**
     * Holds the views every layout shares. progressBar and tvProgressPercent are public so the
     * subclasses can fill them with their own period's percentage.
     */
    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val chipGroup: ChipGroup = itemView.findViewById(R.id.chip_group)

        val progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        val tvProgressPercent: TextView = itemView.findViewById(R.id.tv_progress_percent)

        private val tvLabel1: TextView = itemView.findViewById(R.id.tv_label_1)
        private val tvLabel2: TextView = itemView.findViewById(R.id.tv_label_2)
        private val tvLabel3: TextView = itemView.findViewById(R.id.tv_label_3)

        /**
         * With no duration, label 2 becomes INVISIBLE and keeps its space. With no time, label 3
         * becomes GONE and collapses, so the remaining labels shift.
         */
        open fun bind(task: Task) {
            tvTitle.text = task.name
            tvSubtitle.text = task.notes

            //Tags
            task.setTaskChips()

            tvLabel1.text = task.repetitionText2
            if (task.duration > 0) {
                tvLabel2.text = task.duration.getDuration()
                tvLabel2.visibility = View.VISIBLE
            } else tvLabel2.visibility = View.INVISIBLE

            if (!task.time.isNullOrEmpty()) {
                tvLabel3.text = task.time
                tvLabel3.visibility = View.VISIBLE
            } else tvLabel3.visibility = View.GONE
        }

        /**
         * Splits the display string on spaces and strips commas from each piece. For example,
         * "work, home" gives two chips, "work" and "home". Empty or blank pieces, such as those
         * left by double spaces, make no chip. removeAllViews runs first because a recycled holder
         * still carries the previous task's chips.
         */
        private fun Task.setTaskChips() {
            chipGroup.removeAllViews()
            this.tagsDisplayValue?.split(" ")?.forEach { chip ->
                val _chip = chip?.replace(",", "")
                if (!_chip.isNullOrEmpty() && !_chip.isBlank())
                    chipGroup.addView(TextView(itemView.context, null, R.attr.chipTextViewStyle).also { it.text = _chip })
            }
        }
    }

    inner class WeekViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Both fields look up the same id, so the background below is applied to the week table
         * itself.
         */
        private val weekTable: TableLayout = itemView.findViewById(R.id.in_stats_week)
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_week)

        override fun bind(task: Task) {
            super.bind(task)

            bindWeekTotalProgress(task)
            bindWeekDays()
            bindWeekStats(task)
        }

        /**
         * Integer percent of completed over missed plus completed, e.g. 3 completed and 1 missed
         * gives 300 / 4 = 75. The completed > 0 test also prevents dividing by zero when both
         * counts are 0. If missedVSCompleted is null, the bar and text keep whatever the holder
         * showed before.
         */
        private fun bindWeekTotalProgress(task: Task) {
            val missedVSCompleted = task.missedVSCompleted
            missedVSCompleted?.apply {
                val progress = if (completedTasksCount_Weekly > 0) {
                    completedTasksCount_Weekly * 100 / (missedTasksCount_Weekly + completedTasksCount_Weekly)
                } else {
                    0
                }
                progressBar.progress = 0
                progressBar.invalidateDrawable(progress)
                progressBar.progress = progress
                tvProgressPercent.text = "$progress%"
            }
        }

        /**
         * The marker starts childCount days back and moves forward one day before each cell. With
         * 7 cells, the labels run from 6 days ago on the left to today on the right. "EEE" gives
         * the short weekday name.
         */
        private fun bindWeekDays() {
            (weekTable[0] as? TableRow)?.let { weekTableRow ->
                val calendarMarker = Calendar.getInstance()
                calendarMarker.add(Calendar.DAY_OF_MONTH, weekTableRow.childCount * -1)
                weekTableRow.forEach { child ->
                    val weekDay = child as TextView
                    calendarMarker.add(Calendar.DAY_OF_MONTH, 1)
                    weekDay.text = calendarMarker.time.toStringFormat("EEE")
                }
            }
        }

        private fun bindWeekStats(task: Task) {
            // The list is reversed so index 0 fills the leftmost, oldest column. If it has fewer
            // entries than columns, the right-hand cells get no status, and without one none does.
            val reversedStatus = task.weeklyStats?.reversed() ?: emptyList()
            (weekTable[1] as? TableRow)?.let { weekTableRow ->
                reversedStatus.let { reversedStatusList ->

                    val calendarMarker = Calendar.getInstance()
                    // This repeats the header's date walk, so each status cell's date matches the
                    // weekday label above it.
                    calendarMarker.add(Calendar.DAY_OF_MONTH, weekTableRow.childCount * -1)

                    weekTableRow.forEachIndexed { i, child ->
                        val weekDayStats = child as ImageView
                        calendarMarker.add(Calendar.DAY_OF_MONTH, 1)
                        val statusDate = calendarMarker.time.removeTime()!!
                        // Status codes: -1 is missed, 0 is skipped and 1 is completed. -2 shows as
                        // missed except in column 6, the rightmost when there are 7 cells (today),
                        // where it shows an empty checkbox. A missing or unknown code also shows
                        // an empty checkbox.
                        weekDayStats.setImageResource(
                            when (reversedStatusList.getOrNull(i)) {
                                -1 -> R.drawable.ic_stats_missed
                                -2 -> if (i == 6) R.drawable.ic_checkbox_empty else R.drawable.ic_stats_missed
                                0 -> R.drawable.ic_stats_skipped
                                1 -> R.drawable.ic_stats_completed
                                else -> R.drawable.ic_checkbox_empty
                            }
                        )
                        // statusDate is a val created per cell, so each handler reports its own
                        // day. The position and bitmap are read when the tap happens, when the
                        // view is laid out.
                        weekDayStats.setOnClickListener {
                            val (x, y) = weekDayStats.getPositionOnScreen()
                            onClickListener?.invoke(task, statusDate, x, y, weekDayStats.drawToBitmap())
                        }
                    }

                    // The background is set whether or not weeklyStats is present.
                    if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                        containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
                    else
                        containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
                }
            }
        }
    }

    inner class MonthViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val monthTable: TableLayout = itemView.findViewById(R.id.in_stats_month)
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_month)

        override fun bind(task: Task) {
            super.bind(task)

            bindMonthTotalProgress(task)
            bindWeekDays()
            bindMonthStats(task)
        }

        private fun bindMonthTotalProgress(task: Task) {
            val missedVSCompleted = task.missedVSCompleted
            missedVSCompleted?.apply {
                val progress = if (completedTasksCount_Monthly > 0) {
                    completedTasksCount_Monthly * 100 / (missedTasksCount_Monthly + completedTasksCount_Monthly)
                } else {
                    0
                }
                progressBar.progress = 0
                progressBar.invalidateDrawable(progress)
                progressBar.progress = progress
                tvProgressPercent.text = "$progress%"
            }
        }

        /**
         * Labels the header row with the weekdays of the last childCount days, ending today, using
         * the same walk as the week table.
         */
        private fun bindWeekDays() {
            (monthTable[0] as? TableRow)?.let { weekTableRow ->
                val calendarMarker = Calendar.getInstance()
                calendarMarker.add(Calendar.DAY_OF_MONTH, weekTableRow.childCount * -1)
                weekTableRow.forEach { child ->
                    val weekDay = child as TextView
                    calendarMarker.add(Calendar.DAY_OF_MONTH, 1)
                    weekDay.text = calendarMarker.time.toStringFormat("EEE")
                }
            }
        }

        /**
         * The calendar starts 30 days back and advances one day per cell. Row 0 is skipped without
         * advancing it. index runs across all rows, so with 30 status cells the last one is today
         * at index 29, the only index where -2 shows an empty checkbox. The list is reversed so
         * that index 0, the first cell, takes the last entry of monthlyStats.
         */
        private fun bindMonthStats(task: Task) {
            val reversedStatus = task.monthlyStats?.reversed() ?: emptyList()
            reversedStatus.let { reversedStatusList ->
                var calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, -30)

                var index = 0
                // The first row holds the week day labels
                for (x in 0 until monthTable.childCount) {
                    val rowOrLabel = monthTable.getChildAt(x)
                    if (x != 0) {
                        // Every child after row 0 is cast to TableRow, and each of its children to
                        // ImageView. The layout must keep that shape.
                        val monthTableRow = rowOrLabel as TableRow
                        monthTableRow.forEach { child ->
                            val dayStats = child as ImageView
                            calendar.add(Calendar.DAY_OF_MONTH, 1)
                            val statusDate = calendar.time.removeTime()!!
                            dayStats.setImageResource(
                                when (reversedStatusList.getOrNull(index)) {
                                    -1 -> R.drawable.ic_stats_missed
                                    -2 -> if (index == 29) R.drawable.ic_checkbox_empty else R.drawable.ic_stats_missed
                                    0 -> R.drawable.ic_stats_skipped
                                    1 -> R.drawable.ic_stats_completed
                                    else -> R.drawable.ic_checkbox_empty
                                }
                            )
                            // index advances once per cell, whatever the status. The click handler
                            // only uses the captured statusDate, not index.
                            index++
                            dayStats.setOnClickListener {
                                val (x, y) = dayStats.getPositionOnScreen()
                                onClickListener?.invoke(task, statusDate, x, y, dayStats.drawToBitmap())
                            }
                        }
                    }
                }

                // The flavor is compared with the enum constant's name string, which picks the
                // background drawable for that build type.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                    containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
                else
                    containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
            }
        }
    }

    inner class YearViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * As in the other holders, the table and the background view are the same view.
         */
        private val yearTable: TableLayout = itemView.findViewById(R.id.in_stats_year)
        private val containerBackground: View? = itemView.findViewById(R.id.in_stats_year)

        override fun bind(task: Task) {
            super.bind(task)

            bindYearTotalProgress(task)
            bindYearStats(task)
        }

        /**
         * Same integer percentage as the week bar, using the yearly counts. For example, 0
         * completed gives 0 without dividing.
         */
        private fun bindYearTotalProgress(task: Task) {
            val missedVSCompleted = task.missedVSCompleted
            missedVSCompleted?.apply {
                val progress = if (completedTasksCount_Yearly > 0) {
                    completedTasksCount_Yearly * 100 / (missedTasksCount_Yearly + completedTasksCount_Yearly)
                } else {
                    0
                }
                progressBar.progress = 0
                progressBar.invalidateDrawable(progress)
                progressBar.progress = progress
                tvProgressPercent.text = "$progress%"
            }
        }

        /**
         * The calendar goes back 12 months and advances one month before labelling each cell. With
         * 12 cells, the labels run from 11 months ago to the current month. Unlike the week and
         * month grids, this walk sets no click handlers.
         */
        private fun bindYearStats(task: Task) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MONTH, -12)
            var currentMonth = 0
            for (x in 0 until yearTable.childCount) {
                // Unlike the month table, there is no label row: every child is cast to TableRow.
                val monthTableRow = yearTable.getChildAt(x) as TableRow
                monthTableRow.forEach { monthView ->
                    calendar.add(Calendar.MONTH, 1)

                    // Each month cell is found by these tag strings, so every cell view in the
                    // layout must carry views tagged exactly this way.
                    val pb = monthView.findViewWithTag<ProgressBar>("progress_bar")
                    val tvProgressValue = monthView.findViewWithTag<TextView>("progress_bar_label")

                    val tvLabel = monthView.findViewWithTag<TextView>("label")

                    // currentMonth walks yearlyStats in cell order, not reversed as in the week
                    // and month grids. yearlyStats must be present and hold at least as many
                    // entries as there are cells.
                    val yearlyStats = task.yearlyStats?.get(currentMonth++)!!

                    // Integer percent of completed objects over all objects, e.g. 5 of 20 gives
                    // 25. An empty month (total 0) gives 0.
                    var progressValue = yearlyStats.let { stats ->
                        val completed = stats.completedObjectsCount
                        val total = stats.allObjectsCount

                        if (total > 0) completed * 100 / total else 0
                    }

                    pb.invalidateDrawable(progressValue)
                    pb.progress = progressValue
                    // Shows the bare number, without the % sign used in the header text.
                    tvProgressValue.text = progressValue.toString()
                    tvLabel.text = calendar.time.toStringFormat("MMM")
                }
            }

            if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name)
                containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
            else
                containerBackground?.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
        }
    }
}
