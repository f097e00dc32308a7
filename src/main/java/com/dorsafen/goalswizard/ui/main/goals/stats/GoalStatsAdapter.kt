/*
 * Binds a RecyclerView of goal cards, each showing the goal's icon, title, note, achieve date,
 * milestone and activity counts, a progress bar and a per-period chart. Three setters fill the
 * adapter state that binding reads: setDataSet gives the GoalStatsAdapterModel list and the year
 * flag, setActivity gives the screen width used for chart margins, and
 * setOnStartTrackingClickListener gives the callback run when a card is tapped. For each position,
 * StatsViewHolder.bind styles the text by goal status and picks a line chart or per-entry children
 * by target type. setProgressBar then colours the bar by the days left. Holders are reused, so
 * each branch sets visibility and clears containers before filling them again.
 */
package com.dorsafen.goalswizard.ui.main.goals.stats

import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.createLineChart
import com.dorsafen.goalswizard.createTabChildLayout
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.ui.formatKeepingSpans
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class GoalStatsAdapter : RecyclerView.Adapter<GoalStatsAdapter.StatsViewHolder>() {

    /**
     * Null until setDataSet runs. Until then getItemCount reports 0 and no row is bound.
     */
    private var dataSet: List<GoalStatsAdapterModel>? = null
    /**
     * When true, both chart forms hide the weekday table columns from index 5 onward, so only
     * columns 0 to 4 stay visible.
     */
    private var isYear: Boolean = false
    /**
     * Screen width in pixels, set by setActivity and 0 before that. Chart side margins are (width
     * - 32) / 14; for example, 1080 px gives 1048 / 14 = 74 px on each side after integer
     * division.
     */
    private var width: Int = 0

    /**
     * lateinit, so setOnStartTrackingClickListener must run before any card is tapped, because the
     * click handler set in bind calls this field.
     */
    private lateinit var onStartTrackingClick: ((Goal) -> Unit)

    fun setOnStartTrackingClickListener(listener: ((Goal) -> Unit)) {
        onStartTrackingClick = listener
    }

    /**
     * Replaces the list reference and the year flag together, then redraws every row. The flag
     * changes the table columns of all items, not just the ones that changed.
     */
    fun setDataSet(dataSet: List<GoalStatsAdapterModel>, isYear: Boolean) {
        this.dataSet = dataSet
        this.isYear = isYear
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_goal_stats, parent, false)
        return StatsViewHolder(itemView)
    }

    override fun getItemCount() = dataSet?.size ?: 0

    /**
     * getOrNull skips a position past the end of the list, and the holder then keeps whatever it
     * showed before.
     */
    override fun onBindViewHolder(holder: StatsViewHolder, position: Int) {
        dataSet?.getOrNull(position)?.let { goalStatsViewModel ->
            holder.bind(goalStatsViewModel)
            holder.setProgressBar(goalStatsViewModel.goal)
        }
    }

    /**
     * Reads the display width in pixels. If the window manager or display is null, the
     * DisplayMetrics keep their default and width becomes 0.
     */
    fun setActivity(requireActivity: FragmentActivity) {
        val metrics = DisplayMetrics()
        requireActivity.windowManager?.defaultDisplay?.getMetrics(metrics)
        width = metrics.widthPixels
    }

    /**
     * Declared inner so it can read isYear, width and onStartTrackingClick from the adapter during
     * binding.
     */
    inner class StatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val ibOptionsMenu: ImageButton = itemView.findViewById(R.id.ib_options_menu)

        private val tvLabel1: TextView = itemView.findViewById(R.id.tv_label_1)
        private val tvLabel2: TextView = itemView.findViewById(R.id.tv_label_2)
        private val tvLabel3: TextView = itemView.findViewById(R.id.tv_label_3)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        private val border: View = itemView.findViewById(R.id.border)
        private val progressContainer: LinearLayout = itemView.findViewById(R.id.progress_container)
        private val contentContainer: RelativeLayout = itemView.findViewById(R.id.content_container)
        private val goalWeekDayProgressContainer: TableLayout = itemView.findViewById(R.id.goal_week_day_container)
        private val lineProgressContainer: RelativeLayout = itemView.findViewById(R.id.line_progress_container)
        private val trackingContainer: ConstraintLayout = itemView.findViewById(R.id.tracking_container)
        private val goalContainer: ConstraintLayout = itemView.findViewById(R.id.goal_stats_container)
        /**
         * Captured while the holder is built, before setGoalStatus can replace the background with
         * a gray colour. This lets a goal that is not read-only get a fresh copy of the layout's
         * own background.
         */
        private val defaultBackground = goalContainer.background?.constantState
        private val lineViewContainer: LinearLayout = itemView.findViewById(R.id.line_view_container)
        private val tvUnits: TextView = itemView.findViewById(R.id.tv_stats_target_units_start)
        private val tvTargetUnits: TextView = itemView.findViewById(R.id.tv_stats_target_units_end)
        private val tvCurrentUnits: TextView = itemView.findViewById(R.id.tv_stats_current_units_end)
        private val tvLeftCurrentUnits: TextView = itemView.findViewById(R.id.tv_stats_current_units_start)
        private val btnTracking: TextView = itemView.findViewById(R.id.btn_tracking)

        /**
         * The options menu and the border start hidden on every holder of this list, whatever goal
         * is bound later.
         */
        init {
            ibOptionsMenu.visibility = View.GONE
            border.visibility = View.GONE
        }

        /**
         * Fills one card. The helper methods run first, then the status-specific title, note and
         * date text, then the date colour. The click listener is assigned again on each bind, so a
         * reused holder reports the goal it now shows.
         */
        fun bind(goalStatsViewModel: GoalStatsAdapterModel) {
            val goal = goalStatsViewModel.goal
            setIcon(goal)
            setLabel1(goal)
            setLabel3(goal)
            setGoalStatus(goal)
            setGoalStats(goal, goalStatsViewModel)

            itemView.context.let { context ->
                var sequence: CharSequence? = null
                // Only the title colour, the strike-through and the date colour differ between the
                // three branches. The note and date text are built the same way in each.
                when (goal.status) {
                    "Completed" -> {
                        sequence = goal.name.setTextAppearance(color = ContextCompat.getColor(context, R.color.bali_hai))
                        tvTitle.text = sequence
                        // Strike-through is ORed in here. The other statuses clear only this
                        // flag, so a holder that showed a completed goal is reused without it.
                        tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        sequence = goal.note?.let {
                            it.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                        }
                        tvSubtitle.text = sequence
                        // tvLabel2 gets null text when the goal has no achieve date or when
                        // formatting the date returns null.
                        sequence = goal.achieveDate?.let { date ->
                            tvLabel2.visibility = View.VISIBLE
                            date.toStringFormat("MMM d, yyyy")?.let {
                                it.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                            }
                        }
                        tvLabel2.text = sequence
                    }
                    "On Hold" -> {
                        sequence = goal.name.setTextAppearance(color = ContextCompat.getColor(context, R.color.bali_hai))
                        tvTitle.text = sequence
                        tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        sequence = goal.note?.let {
                            it.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                        }
                        tvSubtitle.text = sequence
                        sequence = goal.achieveDate?.let { date ->
                            tvLabel2.visibility = View.VISIBLE
                            date.toStringFormat("MMM d, yyyy")?.let {
                                it.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                            }
                        }
                        tvLabel2.text = sequence
                    }
                    else -> {
                        sequence = goal.name.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_title_text_color))
                        tvTitle.text = sequence
                        tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        sequence = goal.note?.let {
                            it.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                        }
                        tvSubtitle.text = sequence
                        sequence = goal.achieveDate?.let { date ->
                            tvLabel2.visibility = View.VISIBLE
                            date.toStringFormat("MMM d, yyyy")?.let {
                                it.setTextAppearance(color = ContextCompat.getColor(context, R.color.setting_mor_list_title))
                            }
                        }
                        tvLabel2.text = sequence
                    }
                }
                goal.achieveDate?.let {
                    // Today is formatted with a pattern that has no time fields before it is
                    // converted back, so the difference is taken against the day rather than the
                    // current clock time.
                    val todayDate = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy").toDate()!!.time
                    val achieveDate = it.time
                    val diff = achieveDate - todayDate
                    // DAYS.convert truncates toward zero. A difference of -12 hours gives 0 days
                    // and orange; -36 hours gives -1 and red; 45 days keeps the plain text colour.
                    val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                    val color = when {
                        days < 0 -> ContextCompat.getColor(context, R.color.red)
                        days <= 30 -> ContextCompat.getColor(context, R.color.orange)
                        else -> ContextCompat.getColor(context, R.color.text_color)
                    }
                    tvLabel2.setTextColor(color)
                }
            }

            itemView.setOnClickListener {
                onStartTrackingClick(goal)
            }

            tvSubtitle.visibility = if (goal.note.isNullOrEmpty()) View.GONE else  View.VISIBLE
            // The flavor string picks between two bottom-corner backgrounds for the tracking area;
            // any flavor other than ProductivityWizard gets the second one.
            val flavor = ApplicationUtil.flavor
            if (flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                trackingContainer.setBackgroundResource(R.drawable.habit_below_background_corners_bottom_pw)
            } else {
                trackingContainer.setBackgroundResource(R.drawable.habit_below_background_corners_bottom)
            }
        }



        /**
         * Chooses what the lower part of the card shows. Finished or paused goals, and goals with
         * neither a target nor stats, show only the tracking button. Cumulative goals get a line
         * chart. All other goals get one child per stat entry.
         */
        private fun setGoalStats(goal: Goal, goalStatsViewModel: GoalStatsAdapterModel) {
            val targetUnit = goal.quantitativeTarget.toInt()
            // For example, a target of 0.0 with an empty stats list hides the chart area, while a
            // target of 0.0 with one recorded value still shows it.
            if (goal.status == "Completed" || goal.status == "On Hold" ||
                (goal.quantitativeTarget == 0.0 && goalStatsViewModel.stats.isEmpty())) {
                trackingContainer.visibility = View.GONE
                lineProgressContainer.visibility = View.GONE
                progressContainer.visibility = View.GONE
                goalWeekDayProgressContainer.visibility = View.GONE
                tvUnits.visibility = View.GONE
                btnTracking.visibility = View.VISIBLE
                tvTargetUnits.visibility = View.INVISIBLE
                tvCurrentUnits.visibility = View.INVISIBLE
                tvLeftCurrentUnits.visibility = View.INVISIBLE
                return
            } else {
                // Set back to visible because the holder may last have shown a completed or
                // on-hold goal, which hid it.
                trackingContainer.visibility = View.VISIBLE
            }

            goalUnits(targetUnit, goal, goalStatsViewModel)

            //Here we actually showing graphs
            if (goal.targetType == "cumulative") {
                // Cumulative goals show a single line chart in lineProgressContainer;
                // progressContainer is hidden.
                val startingPoint = goal.startingPoint
                val target = goal.quantitativeTarget
                val current = goal.currentResult
                lineProgressContainer.visibility = View.VISIBLE
                goalWeekDayProgressContainer.visibility = View.VISIBLE
                progressContainer.visibility = View.GONE
                tvUnits.visibility = View.VISIBLE
                btnTracking.visibility = View.GONE
                val contentContainerParams = contentContainer.layoutParams as ConstraintLayout.LayoutParams
                contentContainerParams.marginStart = (width - 32) / 14
                contentContainerParams.marginEnd = (width - 32) / 14
                contentContainer.layoutParams = contentContainerParams
                // Both containers are emptied first, so a reused holder does not keep the previous
                // goal's chart next to the new one.
                lineProgressContainer.removeAllViews()
                lineViewContainer.removeAllViews()

               // For a falling goal (start above target) progress is the share of the distance
               // covered. Start 100, target 60, current 80 gives 20 / 40 = 0.5, and a current
               // above 100 gives 0.0. Otherwise it is current / target, so 30 / 60 = 0.5, or 0.0
               // when the target is not positive.
               val progress = if (startingPoint > target) {
                   val done = startingPoint - current
                   val total = startingPoint - target
                   if (done > 0) {
                       done / total
                   } else 0.0
                } else {
                   if (target > 0) current / target else 0.0
               }

                val statsList: MutableList<Int> = goalStatsViewModel.stats
                val minValue: Int = goalStatsViewModel.minValue
                val type: String = goalStatsViewModel.statType
                val lineView: View = createLineChart(itemView.context, progress, statsList, minValue, lineViewContainer, type)
                lineProgressContainer.addView(lineView)

                // In year mode hide the columns from the sixth on; the first row holds the labels
                for (i in 0 until goalWeekDayProgressContainer.childCount) {
                    // Each child of the table must be a TableRow, and each cell of row 0 a
                    // TextView; any other view type throws ClassCastException here.
                    val row = goalWeekDayProgressContainer.getChildAt(i)  as TableRow
                    for (j in 0 until row.childCount) {
                        val view = row.getChildAt(j) as View
                        view.visibility = if (j >= 5 && isYear) View.GONE else View.VISIBLE
                        if (i == 0) {
                            (view as TextView).text = goalStatsViewModel.labels.getOrNull(j)
                        }
                    }
                }

            } else {
                // Non-cumulative goals get one child per stat entry from createTabChildLayout in
                // progressContainer, instead of a line chart.
                lineProgressContainer.visibility = View.GONE
                progressContainer.visibility = View.VISIBLE
                goalWeekDayProgressContainer.visibility = View.VISIBLE
                tvUnits.visibility = View.VISIBLE
                btnTracking.visibility = View.GONE

                progressContainer.removeAllViews()
                lineViewContainer.removeAllViews()
                // stats is a copy of the model's list, changed below by padding and by
                // subtracting minValue.
                val stats: MutableList<Int> = goalStatsViewModel.stats.toMutableList()
                val minValue: Int = goalStatsViewModel.minValue
                // Pad the front with zeros so a week or a month is always complete
                val expectedSize = when (goalStatsViewModel.statType) {
                    "Weekly" -> 7
                    "Monthly" -> 31
                    else -> 0
                }
                // For example, a Weekly list of 5 values gets two zeros at the front: [0, 0, a, b,
                // c, d, e]. Other stat types are never padded, because their expected size is 0.
                if (stats.size < expectedSize) {
                    repeat(expectedSize - stats.size) {
                        stats.add(0, 0)
                    }
                }
                // Only positive entries are shifted. With minValue 3, the list [0, 5, 8] becomes
                // [0, 2, 5], so empty periods stay at 0 instead of going negative.
                for (i in stats.indices) {
                    if (stats[i] > 0) {
                        stats[i] = stats[i] - minValue
                    }
                }
                for (i in stats.indices) {
                    // The index i goes to createTabChildLayout with each value, so the children
                    // follow the padded order.
                    createTabChildLayout(progressContainer, stats[i], goalStatsViewModel, itemView.context, i, goalStatsViewModel.statType)
                }
                val mar = contentContainer.layoutParams as ConstraintLayout.LayoutParams
                mar.marginStart = (width - 32) / 14
                mar.marginEnd = (width - 32) / 14
                contentContainer.layoutParams = mar
                // Same column hiding and label filling as in the cumulative branch, run after the
                // margins are set.
                for (i in 0 until goalWeekDayProgressContainer.childCount) {
                    val row = goalWeekDayProgressContainer.getChildAt(i)  as TableRow
                    for (j in 0 until row.childCount) {
                        val view = row.getChildAt(j) as View
                        view.visibility = if (j >= 5 && isYear) View.GONE else View.VISIBLE
                        if (i == 0) {
                            (view as TextView).text = goalStatsViewModel.labels.getOrNull(j)
                        }
                    }
                }
            }
        }

        /**
         * Fills the four unit labels around the chart. A label whose value is 0 or below is made
         * INVISIBLE rather than GONE, so it still keeps its space in the layout.
         */
        private fun goalUnits(targetUnit: Int, goal: Goal, goalStatsViewModel: GoalStatsAdapterModel) {
            val maxValue: Int = goalStatsViewModel.maxValue
            val minValue: Int = goalStatsViewModel.minValue
            // With no unit object the suffix is empty, so a label reads like "12 " with a trailing
            // space.
            val units = goal.unitObject?.name ?: ""

            // The max value label is written only when there are stats; otherwise it keeps its
            // earlier text.
            if (goalStatsViewModel.stats.isNotEmpty()) {
                tvUnits.visibility = View.VISIBLE
                val maxValueText = "$maxValue $units"
                tvUnits.text = maxValueText
            }

            if (minValue > 0) {
                val leftCurrent = "$minValue $units"
                tvLeftCurrentUnits.visibility = View.VISIBLE
                tvLeftCurrentUnits.text = leftCurrent
            } else {
                tvLeftCurrentUnits.visibility = View.INVISIBLE
            }

            if (goal.currentResult > 0) {
                tvCurrentUnits.visibility = View.VISIBLE
                // currentResult is truncated, so 12.7 shows as "12" before the unit and is placed
                // into the currents resource string.
                val currentUnits = "${goal.currentResult.toInt()} $units"
                val currents = String.format(itemView.context.resources.getString(R.string.currents), currentUnits)
                tvCurrentUnits.text = currents
            } else {
                tvCurrentUnits.visibility = View.INVISIBLE
            }

            // targetUnit comes from quantitativeTarget.toInt(), so a target of 0.5 becomes 0 and
            // hides the target label.
            if (targetUnit > 0) {
                val targetUnits = "$targetUnit $units"
                tvTargetUnits.visibility = View.VISIBLE
                val targets = String.format(itemView.context.resources.getString(R.string.targets), targetUnits)
                tvTargetUnits.text = targets
            } else {
                tvTargetUnits.visibility = View.INVISIBLE
            }
        }

        private fun setIcon(goal: Goal) {
            loadImage(
                itemView.context,
                goal.imageFile,
                goal.image,
                R.drawable.ic_goal_category,
                ivIcon
            )
        }

        /**
         * Builds the milestone count as "completed/total", for example "2/5". It passes the text
         * through several setTextAppearance calls and then inserts it into the milestone_and_text
         * resource string with formatKeepingSpans. Both status branches pass the same arguments.
         */
        private fun setLabel1(goal: Goal) {
            itemView.context.run {
                var sequence: CharSequence
                sequence = "${goal.completedMilestonesCount}/${goal.milestonesCount}".setTextAppearance(
                    ResourcesCompat.getFont(this, R.font.sf_pro_text_semi_bold),
                    null,
                    true
                )
                sequence = sequence.setTextAppearance(
                    ResourcesCompat.getFont(this, R.font.sf_pro_text_regular),
                    null,
                    false
                )
                val sequence1 = if (goal.status == "Completed" || goal.status == "On Hold") {
                    sequence =
                        sequence.setTextAppearance(null, ContextCompat.getColor(this, R.color.rv_item_date_text_color), true)

                    sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        false
                    )
                } else {
                    sequence = sequence.setTextAppearance(
                        null, ContextCompat.getColor(
                            this,
                            R.color.rv_item_date_text_color
                        ), true
                    )

                    sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        false
                    )
                }
                tvLabel1.visibility = View.VISIBLE
                tvLabel1.text = resources.getString(R.string.milestone_and_text).formatKeepingSpans(sequence1)
            }
        }

        /**
         * Same construction as setLabel1, using the activity counts and the activities_and_text
         * resource string.
         */
        private fun setLabel3(goal: Goal) {
            itemView.context.run {
                var sequence: CharSequence
                sequence = "${goal.completedActivitiesCount}/${goal.activitiesCount}".setTextAppearance(
                    ResourcesCompat.getFont(this, R.font.sf_pro_text_semi_bold),
                    null,
                    true
                )
                sequence = sequence.setTextAppearance(
                    ResourcesCompat.getFont(this, R.font.sf_pro_text_regular),
                    null,
                    false
                )

                val sequence1 = if (goal.status == "Completed" || goal.status == "On Hold") {
                    sequence = sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        true
                    )

                    sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        false
                    )
                } else {
                    sequence = sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        true
                    )

                    sequence.setTextAppearance(
                        null,
                        ContextCompat.getColor(this, R.color.rv_item_date_text_color),
                        false
                    )
                }
                tvLabel3.visibility = View.VISIBLE
                tvLabel3.text = resources.getString(R.string.activities_and_text).formatKeepingSpans(sequence1)
            }
        }

        /**
         * Colours and fills the progress bar after bind. Completed goals hide the bar but still
         * set its value. On-hold goals use the gray drawable. All other goals are coloured by days
         * left, using the same thresholds as the date label: below 0 red, up to 30 orange,
         * otherwise blue.
         */
        fun setProgressBar(goal: Goal) {
            itemView.context.let {
                when (goal.status) {
                    "Completed" -> {
                        progressBar.visibility = View.INVISIBLE
                        progressBar.progress = goal.progress.toInt()
                        // let is inline, so this return leaves setProgressBar itself and skips the
                        // colour choice below.
                        return
                    }
                    "On Hold" -> {
                        progressBar.visibility = View.VISIBLE
                        progressBar.progressDrawable = ContextCompat.getDrawable(it, R.drawable.progress_bar_background_gray)
                        progressBar.progress = goal.progress.toInt()
                        return
                    }
                }
                progressBar.visibility = View.VISIBLE
                val days = goal.daysBeforeAchieveDate()
                when {
                    days < 0 -> progressBar.progressDrawable =
                        ContextCompat.getDrawable(it, R.drawable.progress_bar_background_red)
                    days <= 30 -> progressBar.progressDrawable =
                        ContextCompat.getDrawable(it, R.drawable.progress_bar_background_orange)
                    else -> progressBar.progressDrawable =
                        ContextCompat.getDrawable(it, R.drawable.progress_bar_background_blue)
                }
                progressBar.progress = goal.progress.toInt()
            }
        }

        /**
         * Read-only goals get a flat gray background. Other goals get a new drawable from the
         * saved constant state, which undoes the gray on a holder that last showed a read-only
         * goal.
         */
        private fun setGoalStatus(goal: Goal) {
            if (goal.isReadOnly()) {
                ibOptionsMenu.visibility = View.GONE
                goalContainer.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.lite_gray))
            } else {
                goalContainer.background = defaultBackground?.newDrawable(itemView.resources)
            }
        }
    }
}
