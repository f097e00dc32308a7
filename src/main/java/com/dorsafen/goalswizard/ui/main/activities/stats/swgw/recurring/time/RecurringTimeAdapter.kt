/*
 * Shows one row per recurring task with a small bar chart over a week, month or year window, plus
 * the task's title, footer and time labels. A caller hands setData a period type and a list of
 * triples (occurrence, bar label and fraction pairs, time value). The period is stored in one
 * adapter-wide field that both getItemViewType and onCreateViewHolder read, so every row uses the
 * same one of three holder layouts. Each holder's onBind copies bar fractions into fixed bar views
 * through the shared setView helpers, then fills the labels, backgrounds and click listener
 * through the other private helpers.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.time

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.TargetClickListener
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.getTimeSpentTimeLogShort

/**
 * Rows report clicks through targetClickListener.onTargetClick, passing the task of the occurrence
 * shown in that row; the listener is held for the adapter's lifetime.
 */
class RecurringTimeAdapter(
    private val targetClickListener: TargetClickListener
) : RecyclerView.Adapter<RecurringTimeAdapter.RecurringTimeViewHolder>() {
    /**
     * Each triple holds the occurrence, the ordered bars as (label, fraction) pairs, and a value
     * that getTarget turns into the time label. The field is null until setData supplies a list,
     * and it becomes null again when setData gets null; getItemCount then reports 0 rows.
     */
    private var data: List<Triple<TaskOccurrence, List<Pair<String, Double>>, Double>>? = null
    /**
     * This is shared by all rows. It decides the view type reported for every position.
     */
    private var itemViewType: TrackingHistoryType = TrackingHistoryType.Week

    /**
     * Views are inflated with attachToRoot false because RecyclerView attaches the returned
     * holder's view to parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecurringTimeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // getItemViewType reports a separate view type for each layout kind, so holders of another
        // kind are not reused. The holder class follows itemViewType, which matches viewType here.
        // Week maps to the seven-bar layout and Month to the 31-bar layout. Every other
        // TrackingHistoryType falls through to the yearly layout.
        return when(itemViewType) {
            TrackingHistoryType.Week -> LastWeekViewHolder(inflater.inflate(R.layout.recurring_time_last_week_rv_item, parent, false))
            TrackingHistoryType.Month -> LastMonthViewHolder(inflater.inflate(R.layout.recurring_time_last_month_rv_item, parent, false))
            else -> LastYearViewHolder(inflater.inflate(R.layout.recurring_time_last_year_rv_item, parent, false))
        }
    }

     /**
      * The safe call skips binding when data is null. Position stays within data because
      * getItemCount reports data.size for the same list.
      */
     override fun onBindViewHolder(holder: RecurringTimeViewHolder, position: Int) {
        data?.get(position)?.let {
            holder.onBind(it)
        }
    }

    /**
     * Null data counts as an empty list, so a null setData argument clears the list rather than
     * failing.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Position is ignored, so the result depends only on the period last given to setData. Week
     * gives 0, Month gives 1, and any other period gives 2, matching the holder choice in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when(itemViewType) {
            TrackingHistoryType.Week -> 0
            TrackingHistoryType.Month -> 1
            else -> 2
        }
    }

    /**
     * Replaces both the period and the rows in one call and redraws every row. A null pair falls
     * back to Week with no rows. Example: a Month pair with three triples gives three rows, view
     * type 1, each built as a LastMonthViewHolder.
     */
    fun setData(pair: Pair<TrackingHistoryType, List<Triple<TaskOccurrence, List<Pair<String, Double>>, Double>>>?) {
        // The period is stored before notifyDataSetChanged so the rebind that follows already
        // reads the new type in getItemViewType and onCreateViewHolder.
        itemViewType = pair?.first ?: TrackingHistoryType.Week
        data = pair?.second
        notifyDataSetChanged()
    }

    /**
     * The value formatted here is the third element of a row's triple; the wording comes entirely
     * from getTimeSpentTimeLogShort.
     */
    private fun getTarget(target: Double): String {
        return getTimeSpentTimeLogShort(target)
    }

    /**
     * Draws one bar: label text, then height, then colour. A null textViewName marks an unlabeled
     * bar, and the safe call leaves no text to set; the holders then pass an empty name, which is
     * not shown anywhere.
     */
    private fun setView(
        context: Context,
        textViewName: TextView?,
        view: View,
        percentContainer: ConstraintLayout,
        name: String,
        percent: Float
    ) {
        textViewName?.text = name
        setViewHeight(percentContainer, percent)
        setViewBackground(context, view, percent)
    }

    /**
     * The gradient is chosen by the bar's fraction with strict comparisons. Example: 0.8 gives
     * gradient 3, 0.67 gives gradient 2 because it is not above 0.67, 0.33 gives gradient 1, and 0
     * gives gradient 1.
     */
    private fun setViewBackground(context: Context, view: View, percent: Float) {
        val backgroundResource = when {
            percent > 0.67f -> R.drawable.tracking_history_3_gradient
            percent > 0.33f -> R.drawable.tracking_history_2_gradient
            else -> R.drawable.tracking_history_1_gradient
        }
        // A drawable is fetched and assigned on each bind, so a recycled bar does not keep the
        // gradient of the row it showed before.
        val drawable = ContextCompat.getDrawable(context, backgroundResource)
        view.background = drawable
    }

    /**
     * matchConstraintPercentHeight is a fraction of the parent's height, so a fraction of 0.5
     * makes the bar container half as tall as its parent and 1.0 makes it full height. The cast
     * requires the container to sit directly inside a ConstraintLayout; any other parent's layout
     * params would fail the cast.
     */
    private fun setViewHeight(percentContainer: ConstraintLayout, percent: Float) {
        val params = percentContainer.layoutParams as ConstraintLayout.LayoutParams
        // The params object is changed in place, which does not by itself trigger a new layout
        // pass.
        params.matchConstraintPercentHeight = percent
        // Without this request the new height would only show after some other layout change.
        percentContainer.requestLayout()
    }

    /**
     * Sets the footer's leading icon and styled repetition text. It returns without changing the
     * footer when the occurrence has no task.
     */
    private fun setFooter(context: Context, labelFooter: TextView, taskOccurrence: TaskOccurrence) {
        val task = taskOccurrence.task ?: return
        // The activity type only matters for the low-priority icon: Highest and High use the same
        // icons for habits and for other activity types.
        val isHabit = task.activityType == ActivityType.Habit

        // Example: a Habit with Highest priority gets ic_highest; a Habit with any other priority
        // than Highest or High gets the gray one-time habit icon, and a non-Habit task in the same
        // case gets the gray recurring icon.
        val drawableRes = if (isHabit) {
            when (task.priorityLevel) {
                PriorityType.Highest -> R.drawable.ic_highest
                PriorityType.High -> R.drawable.ic_high
                else -> R.drawable.ic_habit_one_time_gray
            }
        } else {
            when (task.priorityLevel) {
                PriorityType.Highest -> R.drawable.ic_highest
                PriorityType.High -> R.drawable.ic_high
                else -> R.drawable.ic_recurring_gray
            }
        }
        // The icon goes in the left slot; the zeros leave top, right and bottom without a
        // drawable.
        labelFooter.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)

        // The text colour follows the occurrence's completed state: bali_hai when completed,
        // otherwise the date text colour. The colour is applied in the first call, the semi-bold
        // font on the digits in the second call, and the regular font on the other characters in
        // the last call.
        labelFooter.text = task.repetitionText2.setTextAppearance(
                    color = if (taskOccurrence.isCompleted) ContextCompat.getColor(context, R.color.bali_hai) else ContextCompat.getColor(context, R.color.rv_item_date_text_color)
                ).setTextAppearance(
                typeface = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                digit = true
            ).setTextAppearance(
            typeface = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
            digit = false
        )
    }

    /**
     * Chooses the background variant by comparing the build flavor string with the ApplicationType
     * enum names. SuccessWizard and GoalsWizard have their own drawables, and every other flavor
     * string falls through to the pw drawable.
     */
    private fun setBackground(context: Context, view: View) {
        val drawableResourceId = when(ApplicationUtil.flavor) {
            Wizard.ApplicationType.SuccessWizard.name -> {
                R.drawable.today_item_normal_priority_background_no_radius_sw
            }
            Wizard.ApplicationType.GoalsWizard.name -> {
                R.drawable.today_item_normal_priority_background_no_radius_gw
            }
            else -> {
                R.drawable.today_item_normal_priority_background_no_radius_pw
            }
        }
        // The new drawable must be assigned before the filter, because the filter is applied to
        // whatever drawable the view holds at that moment.
        view.background = ContextCompat.getDrawable(context, drawableResourceId)
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the card
        // details colour, so all flavors end up with the same tint on differently shaped
        // backgrounds.
        view.background.setColorFilter(
            ContextCompat.getColor(context, ApplicationUtil.color.cardDetailsColor()),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Same flavor selection and tint as setBackground, but with the bottom-rounded drawables; the
     * holders use it for the container that holds the bars.
     */
    private fun setBackgroundCornerBottom(context: Context, view: View) {
        val drawableResourceId = when(ApplicationUtil.flavor) {
            Wizard.ApplicationType.SuccessWizard.name -> {
                R.drawable.today_item_normal_priority_background_corners_bottom_sw
            }
            Wizard.ApplicationType.GoalsWizard.name -> {
                R.drawable.today_item_normal_priority_background_corners_bottom_gw
            }
            else -> {
                R.drawable.today_item_normal_priority_background_corners_bottom_pw
            }
        }
        // Assigned before the colour filter for the same reason as in setBackground.
        view.background = ContextCompat.getDrawable(context, drawableResourceId)

        view.background.setColorFilter(
            ContextCompat.getColor(context, ApplicationUtil.color.cardDetailsColor()),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Common base for the three layouts so onBindViewHolder can call onBind on any holder with the
     * same triple type, whatever period is active.
     */
    abstract class RecurringTimeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(triple: Triple<TaskOccurrence, List<Pair<String, Double>>, Double>)
    }

    /**
     * Week layout with seven bars, each with its own label. The views are looked up once when the
     * holder is created and reused on every bind.
     */
    inner class LastWeekViewHolder(itemView: View): RecurringTimeViewHolder(itemView) {
        private val day1: TextView = itemView.findViewById(R.id.recurring_time_day1_week)
        private val day2: TextView = itemView.findViewById(R.id.recurring_time_day2_week)
        private val day3: TextView = itemView.findViewById(R.id.recurring_time_day3_week)
        private val day4: TextView = itemView.findViewById(R.id.recurring_time_day4_week)
        private val day5: TextView = itemView.findViewById<TextView>(R.id.recurring_time_day5_week)
        private val day6: TextView = itemView.findViewById(R.id.recurring_time_day6_week)
        private val day7: TextView = itemView.findViewById(R.id.recurring_time_day7_week)

        /**
         * Every bar comes from the same included layout, so tracking_history_view exists once per
         * include; searching inside each include's root picks the right copy instead of the first
         * match in the row.
         */
        private val view1: View = itemView.findViewById<View>(R.id.include_view1_week).findViewById(R.id.tracking_history_view)
        private val view2: View = itemView.findViewById<View>(R.id.include_view2_week).findViewById(R.id.tracking_history_view)
        private val view3: View = itemView.findViewById<View>(R.id.include_view3_week).findViewById(R.id.tracking_history_view)
        private val view4: View = itemView.findViewById<View>(R.id.include_view4_week).findViewById(R.id.tracking_history_view)
        private val view5: View = itemView.findViewById<View>(R.id.include_view5_week).findViewById(R.id.tracking_history_view)
        private val view6: View = itemView.findViewById<View>(R.id.include_view6_week).findViewById(R.id.tracking_history_view)
        private val view7: View = itemView.findViewById<View>(R.id.include_view7_week).findViewById(R.id.tracking_history_view)

        /**
         * The percent containers are looked up in the same includes as the bars, so containerN and
         * viewN always belong to the same bar.
         */
        private val percentContainer1: ConstraintLayout = itemView.findViewById<View>(R.id.include_view1_week).findViewById(R.id.percent_container)
        private val percentContainer2: ConstraintLayout = itemView.findViewById<View>(R.id.include_view2_week).findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout = itemView.findViewById<View>(R.id.include_view3_week).findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout = itemView.findViewById<View>(R.id.include_view4_week).findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout = itemView.findViewById<View>(R.id.include_view5_week).findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout = itemView.findViewById<View>(R.id.include_view6_week).findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout = itemView.findViewById<View>(R.id.include_view7_week).findViewById(R.id.percent_container)

        /**
         * Title, footer, time-spent and duration labels all live in one included header, looked up
         * through its root for the same reason as the bars.
         */
        private val labelTitle: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_week).findViewById(R.id.recurring_time_item_title)
        private val labelFooter: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_week).findViewById(R.id.recurring_time_item_footer_label)
        private val labelTarget: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_week).findViewById(R.id.recurring_time_item_time_spent)
        private val recurringTimeItemTimeDuration: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_week)
            .findViewById(R.id.recurring_time_item_time_duration)
        /**
         * This container gets the bottom-rounded background in onBind.
         */
        private val recurringTimeWeekContainer: ConstraintLayout = itemView.findViewById(R.id.recurring_time_week_container)

        /**
         * Fills the bars first and the task fields second. Bars past index 6 match no branch and
         * are not drawn; if fewer than seven pairs arrive, the remaining bars keep whatever the
         * holder showed before.
         */
        override fun onBind(triple: Triple<TaskOccurrence, List<Pair<String, Double>>, Double>) {

            val taskOccurrence = triple.first
            val bars = triple.second

            val context = itemView.context
            // Example: bars [("Mo", 0.5), ("Tu", 0.0)] labels day1 "Mo" with a half-height bar in
            // gradient 2, and day2 "Tu" with a zero-height bar in gradient 1.
            bars.indices.forEach { index ->
                val name = bars[index].first
                // The Double fraction is narrowed to Float because both the height param and the
                // gradient thresholds use Float.
                val percent = bars[index].second.toFloat()
                when(index) {
                    0 -> setView(context, day1, view1, percentContainer1, name, percent)
                    1 -> setView(context, day2, view2, percentContainer2, name, percent)
                    2 -> setView(context, day3, view3, percentContainer3, name, percent)
                    3 -> setView(context, day4, view4, percentContainer4, name, percent)
                    4 -> setView(context, day5, view5, percentContainer5, name, percent)
                    5 -> setView(context, day6, view6, percentContainer6, name, percent)
                    6 -> setView(context, day7, view7, percentContainer7, name, percent)
                }
            }

            // The bars above are drawn even when the occurrence has no task; in that case the
            // title, footer, time labels and click listener are not updated for this bind.
            val task = taskOccurrence.task ?: return

            // A null task name shows as an empty title rather than the text "null".
            labelTitle.text = task.name ?: ""
            setFooter(itemView.context, labelFooter, taskOccurrence)

            // Shows the formatted third element of the triple, not a value read from the task.
            labelTarget.text = getTarget(triple.third)
            recurringTimeItemTimeDuration.text = task.duration.getDuration()
            // GONE rather than INVISIBLE, so an empty duration takes no space in the header.
            recurringTimeItemTimeDuration.visibility = if (recurringTimeItemTimeDuration.text.isNotEmpty()) View.VISIBLE else View.GONE

            // Both time labels get the plain tinted background, and the bar container gets the
            // bottom-rounded variant.
            setBackground(context, labelTarget)
            setBackground(context, recurringTimeItemTimeDuration)
            setBackgroundCornerBottom(context, recurringTimeWeekContainer)

            // The listener is set again on each bind so it captures this row's task; a recycled
            // view would otherwise report the task it showed before.
            itemView.setOnClickListener {
                targetClickListener.onTargetClick(task)
            }
        }
    }

    /**
     * Month layout with 31 bars, of which only every fifth carries a label (day1, day6, day11,
     * day16, day21, day26, day31). The other bars are drawn without text.
     */
    inner class LastMonthViewHolder(itemView: View): RecurringTimeViewHolder(itemView) {
        private val day1: TextView = itemView.findViewById(R.id.recurring_time_day1_month)
        private val day6: TextView = itemView.findViewById(R.id.recurring_time_day6_month)
        private val day11: TextView = itemView.findViewById<TextView>(R.id.recurring_time_day11_month)
        private val day16: TextView = itemView.findViewById(R.id.recurring_time_day16_month)
        private val day21: TextView = itemView.findViewById<TextView>(R.id.recurring_time_day21_month)
        private val day26: TextView = itemView.findViewById(R.id.recurring_time_day26_month)
        private val day31: TextView = itemView.findViewById(R.id.recurring_time_day31_month)

        private val view1: View = itemView.findViewById<View>(R.id.include_view1_month).findViewById(R.id.tracking_history_view)
        private val view2: View = itemView.findViewById<View>(R.id.include_view2_month).findViewById(R.id.tracking_history_view)
        private val view3: View = itemView.findViewById<View>(R.id.include_view3_month).findViewById(R.id.tracking_history_view)
        private val view4: View = itemView.findViewById<View>(R.id.include_view4_month).findViewById(R.id.tracking_history_view)
        private val view5: View = itemView.findViewById<View>(R.id.include_view5_month).findViewById(R.id.tracking_history_view)
        private val view6: View = itemView.findViewById<View>(R.id.include_view6_month).findViewById(R.id.tracking_history_view)
        private val view7: View = itemView.findViewById<View>(R.id.include_view7_month).findViewById(R.id.tracking_history_view)
        private val view8: View = itemView.findViewById<View>(R.id.include_view8_month).findViewById(R.id.tracking_history_view)
        private val view9: View = itemView.findViewById<View>(R.id.include_view9_month).findViewById(R.id.tracking_history_view)
        private val view10: View = itemView.findViewById<View>(R.id.include_view10_month).findViewById(R.id.tracking_history_view)
        private val view11: View = itemView.findViewById<View>(R.id.include_view11_month).findViewById(R.id.tracking_history_view)
        private val view12: View = itemView.findViewById<View>(R.id.include_view12_month).findViewById(R.id.tracking_history_view)
        private val view13: View = itemView.findViewById<View>(R.id.include_view13_month).findViewById(R.id.tracking_history_view)
        private val view14: View = itemView.findViewById<View>(R.id.include_view14_month).findViewById(R.id.tracking_history_view)
        private val view15: View = itemView.findViewById<View>(R.id.include_view15_month).findViewById(R.id.tracking_history_view)
        private val view16: View = itemView.findViewById<View>(R.id.include_view16_month).findViewById(R.id.tracking_history_view)
        private val view17: View = itemView.findViewById<View>(R.id.include_view17_month).findViewById(R.id.tracking_history_view)
        private val view18: View = itemView.findViewById<View>(R.id.include_view18_month).findViewById(R.id.tracking_history_view)
        private val view19: View = itemView.findViewById<View>(R.id.include_view19_month).findViewById(R.id.tracking_history_view)
        private val view20: View = itemView.findViewById<View>(R.id.include_view20_month).findViewById(R.id.tracking_history_view)
        private val view21: View = itemView.findViewById<View>(R.id.include_view21_month).findViewById(R.id.tracking_history_view)
        private val view22: View = itemView.findViewById<View>(R.id.include_view22_month).findViewById(R.id.tracking_history_view)
        private val view23: View = itemView.findViewById<View>(R.id.include_view23_month).findViewById(R.id.tracking_history_view)
        private val view24: View = itemView.findViewById<View>(R.id.include_view24_month).findViewById(R.id.tracking_history_view)
        private val view25: View = itemView.findViewById<View>(R.id.include_view25_month).findViewById(R.id.tracking_history_view)
        private val view26: View = itemView.findViewById<View>(R.id.include_view26_month).findViewById(R.id.tracking_history_view)
        private val view27: View = itemView.findViewById<View>(R.id.include_view27_month).findViewById(R.id.tracking_history_view)
        private val view28: View = itemView.findViewById<View>(R.id.include_view28_month).findViewById(R.id.tracking_history_view)
        private val view29: View = itemView.findViewById<View>(R.id.include_view29_month).findViewById(R.id.tracking_history_view)
        private val view30: View = itemView.findViewById<View>(R.id.include_view30_month).findViewById(R.id.tracking_history_view)
        private val view31: View = itemView.findViewById<View>(R.id.include_view31_month).findViewById(R.id.tracking_history_view)

        private val percentContainer1: ConstraintLayout = itemView.findViewById<View>(R.id.include_view1_month).findViewById(R.id.percent_container)
        private val percentContainer2: ConstraintLayout = itemView.findViewById<View>(R.id.include_view2_month).findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout = itemView.findViewById<View>(R.id.include_view3_month).findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout = itemView.findViewById<View>(R.id.include_view4_month).findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout = itemView.findViewById<View>(R.id.include_view5_month).findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout = itemView.findViewById<View>(R.id.include_view6_month).findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout = itemView.findViewById<View>(R.id.include_view7_month).findViewById(R.id.percent_container)
        private val percentContainer8: ConstraintLayout = itemView.findViewById<View>(R.id.include_view8_month).findViewById(R.id.percent_container)
        private val percentContainer9: ConstraintLayout = itemView.findViewById<View>(R.id.include_view9_month).findViewById(R.id.percent_container)
        private val percentContainer10: ConstraintLayout = itemView.findViewById<View>(R.id.include_view10_month).findViewById(R.id.percent_container)
        private val percentContainer11: ConstraintLayout = itemView.findViewById<View>(R.id.include_view11_month).findViewById(R.id.percent_container)
        private val percentContainer12: ConstraintLayout = itemView.findViewById<View>(R.id.include_view12_month).findViewById(R.id.percent_container)
        private val percentContainer13: ConstraintLayout = itemView.findViewById<View>(R.id.include_view13_month).findViewById(R.id.percent_container)
        private val percentContainer14: ConstraintLayout = itemView.findViewById<View>(R.id.include_view14_month).findViewById(R.id.percent_container)
        private val percentContainer15: ConstraintLayout = itemView.findViewById<View>(R.id.include_view15_month).findViewById(R.id.percent_container)
        private val percentContainer16: ConstraintLayout = itemView.findViewById<View>(R.id.include_view16_month).findViewById(R.id.percent_container)
        private val percentContainer17: ConstraintLayout = itemView.findViewById<View>(R.id.include_view17_month).findViewById(R.id.percent_container)
        private val percentContainer18: ConstraintLayout = itemView.findViewById<View>(R.id.include_view18_month).findViewById(R.id.percent_container)
        private val percentContainer19: ConstraintLayout = itemView.findViewById<View>(R.id.include_view19_month).findViewById(R.id.percent_container)
        private val percentContainer20: ConstraintLayout = itemView.findViewById<View>(R.id.include_view20_month).findViewById(R.id.percent_container)
        private val percentContainer21: ConstraintLayout = itemView.findViewById<View>(R.id.include_view21_month).findViewById(R.id.percent_container)
        private val percentContainer22: ConstraintLayout = itemView.findViewById<View>(R.id.include_view22_month).findViewById(R.id.percent_container)
        private val percentContainer23: ConstraintLayout = itemView.findViewById<View>(R.id.include_view23_month).findViewById(R.id.percent_container)
        private val percentContainer24: ConstraintLayout = itemView.findViewById<View>(R.id.include_view24_month).findViewById(R.id.percent_container)
        private val percentContainer25: ConstraintLayout = itemView.findViewById<View>(R.id.include_view25_month).findViewById(R.id.percent_container)
        private val percentContainer26: ConstraintLayout = itemView.findViewById<View>(R.id.include_view26_month).findViewById(R.id.percent_container)
        private val percentContainer27: ConstraintLayout = itemView.findViewById<View>(R.id.include_view27_month).findViewById(R.id.percent_container)
        private val percentContainer28: ConstraintLayout = itemView.findViewById<View>(R.id.include_view28_month).findViewById(R.id.percent_container)
        private val percentContainer29: ConstraintLayout = itemView.findViewById<View>(R.id.include_view29_month).findViewById(R.id.percent_container)
        private val percentContainer30: ConstraintLayout = itemView.findViewById<View>(R.id.include_view30_month).findViewById(R.id.percent_container)
        private val percentContainer31: ConstraintLayout = itemView.findViewById<View>(R.id.include_view31_month).findViewById(R.id.percent_container)

        private val labelTitle: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_month).findViewById(R.id.recurring_time_item_title)
        private val labelFooter: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_month).findViewById(R.id.recurring_time_item_footer_label)
        private val labelTarget: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_month).findViewById(R.id.recurring_time_item_time_spent)
        private val recurringTimeItemTimeDuration: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_month)
            .findViewById(R.id.recurring_time_item_time_duration)
        /**
         * Container that gets the bottom-rounded background in onBind.
         */
        private val recurringTimeMonthContainer: ConstraintLayout = itemView.findViewById(R.id.recurring_time_month_container)
        /**
         * Same flow as the week holder: bars, then the task check, then labels, backgrounds and
         * the click listener.
         */
        override fun onBind(triple: Triple<TaskOccurrence, List<Pair<String, Double>>, Double>) {

            val taskOccurrence = triple.first
            val bars = triple.second

            val context = itemView.context
            // Indices 0 to 30 map to bars 1 to 31; an index past 30 is not drawn.
            bars.indices.forEach { index ->
                val name = bars[index].first

                val percent = bars[index].second.toFloat()
                // Only indices 0, 5, 10, 15, 20, 25 and 30 pass a label and the pair's name.
                // Example: index 5 labels day6 with its name; index 7 sizes bar 8 but passes null
                // and "", so its name is dropped.
                when(index) {
                    0 -> setView(context, day1, view1, percentContainer1, name, percent)
                    1 -> setView(context, null, view2, percentContainer2, "", percent)
                    2 -> setView(context, null, view3, percentContainer3, "", percent)
                    3 -> setView(context, null, view4, percentContainer4, "", percent)
                    4 -> setView(context, null, view5, percentContainer5, "", percent)
                    5 -> setView(context, day6, view6, percentContainer6, name, percent)
                    6 -> setView(context, null, view7, percentContainer7, "", percent)
                    7 -> setView(context, null, view8, percentContainer8, "", percent)
                    8 -> setView(context, null, view9, percentContainer9, "", percent)
                    9 -> setView(context, null, view10, percentContainer10, "", percent)
                    10 -> setView(context, day11, view11, percentContainer11, name, percent)
                    11 -> setView(context, null, view12, percentContainer12, "", percent)
                    12 -> setView(context, null, view13, percentContainer13, "", percent)
                    13 -> setView(context, null, view14, percentContainer14, "", percent)
                    14 -> setView(context, null, view15, percentContainer15, "", percent)
                    15 -> setView(context, day16, view16, percentContainer16, name, percent)
                    16 -> setView(context, null, view17, percentContainer17, "", percent)
                    17 -> setView(context, null, view18, percentContainer18, "", percent)
                    18 -> setView(context, null, view19, percentContainer19, "", percent)
                    19 -> setView(context, null, view20, percentContainer20, "", percent)
                    20 -> setView(context, day21, view21, percentContainer21, name, percent)
                    21 -> setView(context, null, view22, percentContainer22, "", percent)
                    22 -> setView(context, null, view23, percentContainer23, "", percent)
                    23 -> setView(context, null, view24, percentContainer24, "", percent)
                    24 -> setView(context, null, view25, percentContainer25, "", percent)
                    25 -> setView(context, day26, view26, percentContainer26, name, percent)
                    26 -> setView(context, null, view27, percentContainer27, "", percent)
                    27 -> setView(context, null, view28, percentContainer28, "", percent)
                    28 -> setView(context, null, view29, percentContainer29, "", percent)
                    29 -> setView(context, null, view30, percentContainer30, "", percent)
                    30 -> setView(context, day31, view31, percentContainer31, name, percent)
                }
            }

            // As in the week holder, bars stay drawn when there is no task, but the header and
            // click listener are not updated.
            val task = taskOccurrence.task ?: return

            labelTitle.text = task.name ?: ""
            setFooter(itemView.context, labelFooter, taskOccurrence)

            // Formats the triple's third element, as in the other holders.
            labelTarget.text = getTarget(triple.third)
            recurringTimeItemTimeDuration.text = task.duration.getDuration()
            // The duration label is hidden when getDuration yields empty text.
            recurringTimeItemTimeDuration.visibility = if (recurringTimeItemTimeDuration.text.isNotEmpty()) View.VISIBLE else View.GONE

            setBackground(context, labelTarget)
            setBackground(context, recurringTimeItemTimeDuration)
            setBackgroundCornerBottom(context, recurringTimeMonthContainer)

            // Re-set on each bind so the click reports the task of the row now shown.
            itemView.setOnClickListener {
                targetClickListener.onTargetClick(task)
            }
        }
    }

    /**
     * Year layout with 13 bars, labeled on every third bar (month1, month4, month7, month10,
     * month13). The other bars are drawn without text.
     */
    inner class LastYearViewHolder(itemView: View): RecurringTimeViewHolder(itemView) {
        private val month1: TextView = itemView.findViewById(R.id.recurring_time_year_month1)
        private val month4: TextView = itemView.findViewById(R.id.recurring_time_year_month4)
        private val month7: TextView = itemView.findViewById(R.id.recurring_time_year_month7)
        private val month10: TextView = itemView.findViewById<TextView>(R.id.recurring_time_year_month10)
        private val month13: TextView = itemView.findViewById<TextView>(R.id.recurring_time_year_month13)

        private val view1: View = itemView.findViewById<View>(R.id.include_view1_year).findViewById(R.id.tracking_history_view)
        private val view2: View = itemView.findViewById<View>(R.id.include_view2_year).findViewById(R.id.tracking_history_view)
        private val view3: View = itemView.findViewById<View>(R.id.include_view3_year).findViewById(R.id.tracking_history_view)
        private val view4: View = itemView.findViewById<View>(R.id.include_view4_year).findViewById(R.id.tracking_history_view)
        private val view5: View = itemView.findViewById<View>(R.id.include_view5_year).findViewById(R.id.tracking_history_view)
        private val view6: View = itemView.findViewById<View>(R.id.include_view6_year).findViewById(R.id.tracking_history_view)
        private val view7: View = itemView.findViewById<View>(R.id.include_view7_year).findViewById(R.id.tracking_history_view)
        private val view8: View = itemView.findViewById<View>(R.id.include_view8_year).findViewById(R.id.tracking_history_view)
        private val view9: View = itemView.findViewById<View>(R.id.include_view9_year).findViewById(R.id.tracking_history_view)
        private val view10: View = itemView.findViewById<View>(R.id.include_view10_year).findViewById(R.id.tracking_history_view)
        private val view11: View = itemView.findViewById<View>(R.id.include_view11_year).findViewById(R.id.tracking_history_view)
        private val view12: View = itemView.findViewById<View>(R.id.include_view12_year).findViewById(R.id.tracking_history_view)
        private val view13: View = itemView.findViewById<View>(R.id.include_view13_year).findViewById(R.id.tracking_history_view)

        private val percentContainer1: ConstraintLayout = itemView.findViewById<View>(R.id.include_view1_year).findViewById(R.id.percent_container)
        private val percentContainer2: ConstraintLayout = itemView.findViewById<View>(R.id.include_view2_year).findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout = itemView.findViewById<View>(R.id.include_view3_year).findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout = itemView.findViewById<View>(R.id.include_view4_year).findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout = itemView.findViewById<View>(R.id.include_view5_year).findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout = itemView.findViewById<View>(R.id.include_view6_year).findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout = itemView.findViewById<View>(R.id.include_view7_year).findViewById(R.id.percent_container)
        private val percentContainer8: ConstraintLayout = itemView.findViewById<View>(R.id.include_view8_year).findViewById(R.id.percent_container)
        private val percentContainer9: ConstraintLayout = itemView.findViewById<View>(R.id.include_view9_year).findViewById(R.id.percent_container)
        private val percentContainer10: ConstraintLayout = itemView.findViewById<View>(R.id.include_view10_year).findViewById(R.id.percent_container)
        private val percentContainer11: ConstraintLayout = itemView.findViewById<View>(R.id.include_view11_year).findViewById(R.id.percent_container)
        private val percentContainer12: ConstraintLayout = itemView.findViewById<View>(R.id.include_view12_year).findViewById(R.id.percent_container)
        private val percentContainer13: ConstraintLayout = itemView.findViewById<View>(R.id.include_view13_year).findViewById(R.id.percent_container)

        private val labelTitle: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_year).findViewById(R.id.recurring_time_item_title)
        private val labelFooter: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_year).findViewById(R.id.recurring_time_item_footer_label)
        private val labelTarget: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_year).findViewById(R.id.recurring_time_item_time_spent)
        private val recurringTimeItemTimeDuration: TextView = itemView.findViewById<View>(R.id.include_recurring_time_title_year)
            .findViewById(R.id.recurring_time_item_time_duration)
        /**
         * Container that gets the bottom-rounded background in onBind.
         */
        private val recurringTimeYearContainer: ConstraintLayout = itemView.findViewById(R.id.recurring_time_year_container)

        /**
         * Same flow as the other holders, over 13 bars.
         */
        override fun onBind(triple: Triple<TaskOccurrence, List<Pair<String, Double>>, Double>) {

            val taskOccurrence = triple.first
            val bars = triple.second

            val context = itemView.context
            // Indices 0 to 12 map to bars 1 to 13; any pair past index 12 is not drawn.
            bars.indices.forEach { index ->
                val name = bars[index].first

                val percent = bars[index].second.toFloat()
                // Labels go to indices 0, 3, 6, 9 and 12. Example: index 3 puts its name on month4
                // and sizes bar 4; index 4 sizes bar 5 with no label.
                when(index) {
                    0 -> setView(context, month1, view1, percentContainer1, name, percent)
                    1 -> setView(context, null, view2, percentContainer2, "", percent)
                    2 -> setView(context, null, view3, percentContainer3, "", percent)
                    3 -> setView(context, month4, view4, percentContainer4, name, percent)
                    4 -> setView(context, null, view5, percentContainer5, "", percent)
                    5 -> setView(context, null, view6, percentContainer6, "", percent)
                    6 -> setView(context, month7, view7, percentContainer7, name, percent)
                    7 -> setView(context, null, view8, percentContainer8, "", percent)
                    8 -> setView(context, null, view9, percentContainer9, "", percent)
                    9 -> setView(context, month10, view10, percentContainer10, name, percent)
                    10 -> setView(context, null, view11, percentContainer11, "", percent)
                    11 -> setView(context, null, view12, percentContainer12, "", percent)
                    12 -> setView(context, month13, view13, percentContainer13, name, percent)
                }
            }

            // Bars stay drawn when the occurrence has no task, but the header fields and click
            // listener are not updated.
            val task = taskOccurrence.task ?: return

            labelTitle.text = task.name ?: ""
            setFooter(itemView.context, labelFooter, taskOccurrence)

            labelTarget.text = getTarget(triple.third)
            recurringTimeItemTimeDuration.text = task.duration.getDuration()
            // The duration label is hidden when getDuration yields empty text, so it takes no
            // space in the header.
            recurringTimeItemTimeDuration.visibility = if (recurringTimeItemTimeDuration.text.isNotEmpty()) View.VISIBLE else View.GONE

            setBackground(context, labelTarget)
            setBackground(context, recurringTimeItemTimeDuration)
            setBackgroundCornerBottom(context, recurringTimeYearContainer)

            // Re-set on each bind so the click reports the task of the row now shown.
            itemView.setOnClickListener {
                targetClickListener.onTargetClick(task)
            }
        }
    }
}
