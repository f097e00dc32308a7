/*
 * Shows recurring-task results as small bar charts in a RecyclerView, one row per task occurrence,
 * with a footer under each chart. The constructor takes one period type for the whole list and the
 * row data. onCreateViewHolder uses that type to inflate a week (7 columns), month (31 columns) or
 * year (13 columns) layout and the matching holder. Each holder's onBind walks its list of (label,
 * fraction) entries by index and sends each to the shared setView, which sets the column's label,
 * percent height and background gradient. The footer is filled by setFooter and getTarget from the
 * occurrence's task.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring.results

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.TrackingHistoryType
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

/**
 * The Pair's first part picks the chart layout for every row, so a list cannot mix periods. The
 * second part holds one entry per row: the occurrence plus its ordered column values. Both are
 * read only at construction into the fields below.
 */
class RecurringResultsAdapter(pair: Pair<TrackingHistoryType, List<Pair<TaskOccurrence, List<Pair<String, Double>>>>>) :
    RecyclerView.Adapter<RecurringResultsAdapter.RecurringResultsViewHolder>() {

    /**
     * getItemViewType is not overridden, so RecyclerView passes the default viewType for every
     * row. onCreateViewHolder therefore decides the layout from this field alone.
     */
    private var itemViewType = pair.first
    /**
     * Indexed by adapter position in onBindViewHolder, and its size is the item count. In each
     * entry's inner list, index i goes to chart column i + 1. The Double is used as a 0–1
     * fraction, because it becomes a ConstraintLayout percent height and is compared with 0.33 and
     * 0.67.
     */
    private var data = pair.second

    /**
     * Declared inner so the three holders can call the adapter's private setView, setFooter and
     * getTarget helpers without passing the adapter in.
     */
    abstract inner class RecurringResultsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Each subclass maps list index i to its (i + 1)th column and then fills the footer.
         * Entries beyond that holder's column count match no when branch and are dropped, and only
         * the columns that have an entry are updated.
         */
        abstract fun onBind(pair: Pair<TaskOccurrence, List<Pair<String, Double>>>)
    }

    /*
    This type stands for last week recurring results
     */
    inner class LastWeekViewHolder(itemView: View) : RecurringResultsViewHolder(itemView) {

        // Chart weekdays labels
        private val day1: TextView = itemView.findViewById(R.id.recurring_results_day1_week)
        /**
         * The dayN labels line up with viewN and percentContainerN by the same number, and onBind
         * writes index i to number i + 1. In the week chart every column has its own label.
         */
        private val day2: TextView = itemView.findViewById(R.id.recurring_results_day2_week)
        private val day3: TextView = itemView.findViewById(R.id.recurring_results_day3_week)
        private val day4: TextView = itemView.findViewById(R.id.recurring_results_day4_week)
        private val day5: TextView = itemView.findViewById(R.id.recurring_results_day5_week)
        private val day6: TextView = itemView.findViewById(R.id.recurring_results_day6_week)
        private val day7: TextView = itemView.findViewById(R.id.recurring_results_day7_week)

        // Chart view's
        private val view1: View =
            itemView.findViewById<View>(R.id.include_view1_week).findViewById(R.id.tracking_history_view)
        /**
         * Every include_viewN_week inflates the same column layout, so the id
         * tracking_history_view repeats once per include. Looking it up from the include root
         * first returns that column's own copy instead of the first match anywhere in the item.
         */
        private val view2: View =
            itemView.findViewById<View>(R.id.include_view2_week).findViewById(R.id.tracking_history_view)
        private val view3: View =
            itemView.findViewById<View>(R.id.include_view3_week).findViewById(R.id.tracking_history_view)
        private val view4: View =
            itemView.findViewById<View>(R.id.include_view4_week).findViewById(R.id.tracking_history_view)
        private val view5: View =
            itemView.findViewById<View>(R.id.include_view5_week).findViewById(R.id.tracking_history_view)
        private val view6: View =
            itemView.findViewById<View>(R.id.include_view6_week).findViewById(R.id.tracking_history_view)
        private val view7: View =
            itemView.findViewById<View>(R.id.include_view7_week).findViewById(R.id.tracking_history_view)

        // Percent container for setting percentage of columns
        private val percentContainer1: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_week)
                .findViewById(R.id.percent_container)
        /**
         * Found through the same include-scoped lookup as the column views. setViewHeight resizes
         * these containers, while viewN only gets its background. The field type requires
         * percent_container to be a ConstraintLayout, or the cast fails when the holder is
         * created.
         */
        private val percentContainer2: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_week)
                .findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_week)
                .findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_week)
                .findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_week)
                .findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_week)
                .findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_week)
                .findViewById(R.id.percent_container)

        // Footer
        private val labelTitle: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_week)
                .findViewById(R.id.recurring_result_item_title)
        /**
         * All three holders read the footer from an include that reuses the ids
         * recurring_result_item_title, _footer_label and _target. Only the include id differs
         * between the week, month and year layouts.
         */
        private val labelFooter: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_week)
                .findViewById(R.id.recurring_result_item_footer_label)
        private val labelTarget: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_week)
                .findViewById(R.id.recurring_result_item_target)

        /**
         * For example, the entry ("Mon", 0.5) at index 0 puts "Mon" on day1, makes
         * percentContainer1 half height and gives view1 the middle gradient. The footer is then
         * filled once, after all columns.
         */
        override fun onBind(pair: Pair<TaskOccurrence, List<Pair<String, Double>>>) {

            val taskOccurrence = pair.first
            val list = pair.second
            val context = itemView.context

            // Iterates only over the entries present. A list with fewer than 7 entries leaves the
            // remaining columns as they are, and an 8th or later entry falls through the when
            // without effect.
            for (i in list.indices) {
                val dayLabel = list[i].first
                // Converted to Float because both matchConstraintPercentHeight and the gradient
                // thresholds in setViewBackground work on Float.
                val percent = list[i].second.toFloat()

                when (i) {
                    0 -> setView(context, day1, view1, percentContainer1, dayLabel, percent)
                    1 -> setView(context, day2, view2, percentContainer2, dayLabel, percent)
                    2 -> setView(context, day3, view3, percentContainer3, dayLabel, percent)
                    3 -> setView(context, day4, view4, percentContainer4, dayLabel, percent)
                    4 -> setView(context, day5, view5, percentContainer5, dayLabel, percent)
                    5 -> setView(context, day6, view6, percentContainer6, dayLabel, percent)
                    6 -> setView(context, day7, view7, percentContainer7, dayLabel, percent)
                }
            }
            /*
            Set footer
             */
            labelTitle.text = taskOccurrence.task?.name ?: ""
            // setFooter does nothing when the occurrence has no task. The title line above falls
            // back to an empty string in that case.
            setFooter(itemView.context, labelFooter, taskOccurrence)
            // getTarget returns an empty string for a null task, so the target label is cleared
            // instead of being left out.
            labelTarget.text = getTarget(taskOccurrence.task)
        }
    }

    /*
        This type stands for last month recurring results
         */
    inner class LastMonthViewHolder(itemView: View) : RecurringResultsViewHolder(itemView) {

        // Chart day labels
        private val day1: TextView = itemView.findViewById(R.id.recurring_results_day1_month)
        /**
         * Only seven day labels exist in the month layout, at columns 1, 6, 11, 16, 21, 26 and 31
         * (every fifth). onBind writes text to these alone and passes null for every other column.
         */
        private val day6: TextView = itemView.findViewById(R.id.recurring_results_day6_month)
        private val day11: TextView = itemView.findViewById(R.id.recurring_results_day11_month)
        private val day16: TextView = itemView.findViewById(R.id.recurring_results_day16_month)
        private val day21: TextView = itemView.findViewById(R.id.recurring_results_day21_month)
        private val day26: TextView = itemView.findViewById(R.id.recurring_results_day26_month)
        private val day31: TextView = itemView.findViewById(R.id.recurring_results_day31_month)


        // Chart view's
        private val view1: View =
            itemView.findViewById<View>(R.id.include_view1_month).findViewById(R.id.tracking_history_view)
        /**
         * Thirty-one columns, one for each possible day. view1–view31 and
         * percentContainer1–percentContainer31 pair by number, as in the week holder.
         */
        private val view2: View =
            itemView.findViewById<View>(R.id.include_view2_month).findViewById(R.id.tracking_history_view)
        private val view3: View =
            itemView.findViewById<View>(R.id.include_view3_month).findViewById(R.id.tracking_history_view)
        private val view4: View =
            itemView.findViewById<View>(R.id.include_view4_month).findViewById(R.id.tracking_history_view)
        private val view5: View =
            itemView.findViewById<View>(R.id.include_view5_month).findViewById(R.id.tracking_history_view)
        private val view6: View =
            itemView.findViewById<View>(R.id.include_view6_month).findViewById(R.id.tracking_history_view)
        private val view7: View =
            itemView.findViewById<View>(R.id.include_view7_month).findViewById(R.id.tracking_history_view)
        private val view8: View =
            itemView.findViewById<View>(R.id.include_view8_month).findViewById(R.id.tracking_history_view)
        private val view9: View =
            itemView.findViewById<View>(R.id.include_view9_month).findViewById(R.id.tracking_history_view)
        private val view10: View =
            itemView.findViewById<View>(R.id.include_view10_month).findViewById(R.id.tracking_history_view)
        private val view11: View =
            itemView.findViewById<View>(R.id.include_view11_month).findViewById(R.id.tracking_history_view)
        private val view12: View =
            itemView.findViewById<View>(R.id.include_view12_month).findViewById(R.id.tracking_history_view)
        private val view13: View =
            itemView.findViewById<View>(R.id.include_view13_month).findViewById(R.id.tracking_history_view)
        private val view14: View =
            itemView.findViewById<View>(R.id.include_view14_month).findViewById(R.id.tracking_history_view)
        private val view15: View =
            itemView.findViewById<View>(R.id.include_view15_month).findViewById(R.id.tracking_history_view)
        private val view16: View =
            itemView.findViewById<View>(R.id.include_view16_month).findViewById(R.id.tracking_history_view)
        private val view17: View =
            itemView.findViewById<View>(R.id.include_view17_month).findViewById(R.id.tracking_history_view)
        private val view18: View =
            itemView.findViewById<View>(R.id.include_view18_month).findViewById(R.id.tracking_history_view)
        private val view19: View =
            itemView.findViewById<View>(R.id.include_view19_month).findViewById(R.id.tracking_history_view)
        private val view20: View =
            itemView.findViewById<View>(R.id.include_view20_month).findViewById(R.id.tracking_history_view)
        private val view21: View =
            itemView.findViewById<View>(R.id.include_view21_month).findViewById(R.id.tracking_history_view)
        private val view22: View =
            itemView.findViewById<View>(R.id.include_view22_month).findViewById(R.id.tracking_history_view)
        private val view23: View =
            itemView.findViewById<View>(R.id.include_view23_month).findViewById(R.id.tracking_history_view)
        private val view24: View =
            itemView.findViewById<View>(R.id.include_view24_month).findViewById(R.id.tracking_history_view)
        private val view25: View =
            itemView.findViewById<View>(R.id.include_view25_month).findViewById(R.id.tracking_history_view)
        private val view26: View =
            itemView.findViewById<View>(R.id.include_view26_month).findViewById(R.id.tracking_history_view)
        private val view27: View =
            itemView.findViewById<View>(R.id.include_view27_month).findViewById(R.id.tracking_history_view)
        private val view28: View =
            itemView.findViewById<View>(R.id.include_view28_month).findViewById(R.id.tracking_history_view)
        private val view29: View =
            itemView.findViewById<View>(R.id.include_view29_month).findViewById(R.id.tracking_history_view)
        private val view30: View =
            itemView.findViewById<View>(R.id.include_view30_month).findViewById(R.id.tracking_history_view)
        private val view31: View =
            itemView.findViewById<View>(R.id.include_view31_month).findViewById(R.id.tracking_history_view)

        // Percent container for setting percentage of columns
        private val percentContainer1: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_month)
                .findViewById(R.id.percent_container)
        private val percentContainer2: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_month)
                .findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_month)
                .findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_month)
                .findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_month)
                .findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_month)
                .findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_month)
                .findViewById(R.id.percent_container)
        private val percentContainer8: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view8_month)
                .findViewById(R.id.percent_container)
        private val percentContainer9: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view9_month)
                .findViewById(R.id.percent_container)
        private val percentContainer10: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view10_month)
                .findViewById(R.id.percent_container)
        private val percentContainer11: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view11_month)
                .findViewById(R.id.percent_container)
        private val percentContainer12: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view12_month)
                .findViewById(R.id.percent_container)
        private val percentContainer13: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view13_month)
                .findViewById(R.id.percent_container)
        private val percentContainer14: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view14_month)
                .findViewById(R.id.percent_container)
        private val percentContainer15: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view15_month)
                .findViewById(R.id.percent_container)
        private val percentContainer16: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view16_month)
                .findViewById(R.id.percent_container)
        private val percentContainer17: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view17_month)
                .findViewById(R.id.percent_container)
        private val percentContainer18: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view18_month)
                .findViewById(R.id.percent_container)
        private val percentContainer19: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view19_month)
                .findViewById(R.id.percent_container)
        private val percentContainer20: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view20_month)
                .findViewById(R.id.percent_container)
        private val percentContainer21: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view21_month)
                .findViewById(R.id.percent_container)
        private val percentContainer22: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view22_month)
                .findViewById(R.id.percent_container)
        private val percentContainer23: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view23_month)
                .findViewById(R.id.percent_container)
        private val percentContainer24: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view24_month)
                .findViewById(R.id.percent_container)
        private val percentContainer25: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view25_month)
                .findViewById(R.id.percent_container)
        private val percentContainer26: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view26_month)
                .findViewById(R.id.percent_container)
        private val percentContainer27: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view27_month)
                .findViewById(R.id.percent_container)
        private val percentContainer28: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view28_month)
                .findViewById(R.id.percent_container)
        private val percentContainer29: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view29_month)
                .findViewById(R.id.percent_container)
        private val percentContainer30: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view30_month)
                .findViewById(R.id.percent_container)
        private val percentContainer31: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view31_month)
                .findViewById(R.id.percent_container)

        // Footer
        private val labelTitle: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_month)
                .findViewById(R.id.recurring_result_item_title)
        private val labelFooter: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_month)
                .findViewById(R.id.recurring_result_item_footer_label)
        private val labelTarget: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_month)
                .findViewById(R.id.recurring_result_item_target)

        /**
         * Same flow as the week holder, but across 31 columns where only every fifth column shows
         * its entry's label.
         */
        override fun onBind(pair: Pair<TaskOccurrence, List<Pair<String, Double>>>) {

            val taskOccurrence = pair.first
            val list = pair.second
            val context = itemView.context

            // A month with fewer days produces a shorter list. For a 30-entry list, index 30 is
            // never reached, so view31, percentContainer31 and day31 are not touched by this bind.
            for (i in list.indices) {
                val date = list[i].first
                val percent = list[i].second.toFloat()

                when (i) {
                    0 -> setView(context, day1, view1, percentContainer1, date, percent)
                    // Passing null as the TextView makes setView skip the label write, so the
                    // empty string here is never shown. These columns still get their height and
                    // colour.
                    1 -> setView(context, null, view2, percentContainer2, "", percent)
                    2 -> setView(context, null, view3, percentContainer3, "", percent)
                    3 -> setView(context, null, view4, percentContainer4, "", percent)
                    4 -> setView(context, null, view5, percentContainer5, "", percent)
                    // Index 5 is the sixth column, so its entry's first value goes onto the day6
                    // label. This holds for any list where entry 5 carries the label text for that
                    // column.
                    5 -> setView(context, day6, view6, percentContainer6, date, percent)
                    6 -> setView(context, null, view7, percentContainer7, "", percent)
                    7 -> setView(context, null, view8, percentContainer8, "", percent)
                    8 -> setView(context, null, view9, percentContainer9, "", percent)
                    9 -> setView(context, null, view10, percentContainer10, "", percent)
                    10 -> setView(context, day11, view11, percentContainer11, date, percent)
                    11 -> setView(context, null, view12, percentContainer12, "", percent)
                    12 -> setView(context, null, view13, percentContainer13, "", percent)
                    13 -> setView(context, null, view14, percentContainer14, "", percent)
                    14 -> setView(context, null, view15, percentContainer15, "", percent)
                    15 -> setView(context, day16, view16, percentContainer16, date, percent)
                    16 -> setView(context, null, view17, percentContainer17, "", percent)
                    17 -> setView(context, null, view18, percentContainer18, "", percent)
                    18 -> setView(context, null, view19, percentContainer19, "", percent)
                    19 -> setView(context, null, view20, percentContainer20, "", percent)
                    20 -> setView(context, day21, view21, percentContainer21, date, percent)
                    21 -> setView(context, null, view22, percentContainer22, "", percent)
                    22 -> setView(context, null, view23, percentContainer23, "", percent)
                    23 -> setView(context, null, view24, percentContainer24, "", percent)
                    24 -> setView(context, null, view25, percentContainer25, "", percent)
                    25 -> setView(context, day26, view26, percentContainer26, date, percent)
                    26 -> setView(context, null, view27, percentContainer27, "", percent)
                    27 -> setView(context, null, view28, percentContainer28, "", percent)
                    28 -> setView(context, null, view29, percentContainer29, "", percent)
                    29 -> setView(context, null, view30, percentContainer30, "", percent)
                    30 -> setView(context, day31, view31, percentContainer31, date, percent)
                }
            }
            /*
            Set footer
             */
            labelTitle.text = taskOccurrence.task?.name ?: ""
            setFooter(itemView.context, labelFooter, taskOccurrence)
            labelTarget.text = getTarget(taskOccurrence.task)
        }
    }

    /*
        This type stands for last year recurring results
         */
    inner class LastYearViewHolder(itemView: View) : RecurringResultsViewHolder(itemView) {

        // Chart month labels
        private val month1: TextView = itemView.findViewById(R.id.recurring_results_year_month1)
        /**
         * The year chart has five labels, on columns 1, 4, 7, 10 and 13 (every third). Columns in
         * between are drawn without text.
         */
        private val month4: TextView = itemView.findViewById(R.id.recurring_results_year_month4)
        private val month7: TextView = itemView.findViewById(R.id.recurring_results_year_month7)
        private val month10: TextView = itemView.findViewById(R.id.recurring_results_year_month10)
        private val month13: TextView = itemView.findViewById(R.id.recurring_results_year_month13)


        // Chart view's
        private val view1: View =
            itemView.findViewById<View>(R.id.include_view1_year).findViewById(R.id.tracking_history_view)
        /**
         * Thirteen columns. Index 12 is the last one the when handles, so a 14th entry in the list
         * would be ignored.
         */
        private val view2: View =
            itemView.findViewById<View>(R.id.include_view2_year).findViewById(R.id.tracking_history_view)
        private val view3: View =
            itemView.findViewById<View>(R.id.include_view3_year).findViewById(R.id.tracking_history_view)
        private val view4: View =
            itemView.findViewById<View>(R.id.include_view4_year).findViewById(R.id.tracking_history_view)
        private val view5: View =
            itemView.findViewById<View>(R.id.include_view5_year).findViewById(R.id.tracking_history_view)
        private val view6: View =
            itemView.findViewById<View>(R.id.include_view6_year).findViewById(R.id.tracking_history_view)
        private val view7: View =
            itemView.findViewById<View>(R.id.include_view7_year).findViewById(R.id.tracking_history_view)
        private val view8: View =
            itemView.findViewById<View>(R.id.include_view8_year).findViewById(R.id.tracking_history_view)
        private val view9: View =
            itemView.findViewById<View>(R.id.include_view9_year).findViewById(R.id.tracking_history_view)
        private val view10: View =
            itemView.findViewById<View>(R.id.include_view10_year).findViewById(R.id.tracking_history_view)
        private val view11: View =
            itemView.findViewById<View>(R.id.include_view11_year).findViewById(R.id.tracking_history_view)
        private val view12: View =
            itemView.findViewById<View>(R.id.include_view12_year).findViewById(R.id.tracking_history_view)
        private val view13: View =
            itemView.findViewById<View>(R.id.include_view13_year).findViewById(R.id.tracking_history_view)


        // Percent container for setting percentage of columns
        private val percentContainer1: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_year)
                .findViewById(R.id.percent_container)
        private val percentContainer2: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_year)
                .findViewById(R.id.percent_container)
        private val percentContainer3: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_year)
                .findViewById(R.id.percent_container)
        private val percentContainer4: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_year)
                .findViewById(R.id.percent_container)
        private val percentContainer5: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_year)
                .findViewById(R.id.percent_container)
        private val percentContainer6: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_year)
                .findViewById(R.id.percent_container)
        private val percentContainer7: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_year)
                .findViewById(R.id.percent_container)
        private val percentContainer8: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view8_year)
                .findViewById(R.id.percent_container)
        private val percentContainer9: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view9_year)
                .findViewById(R.id.percent_container)
        private val percentContainer10: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view10_year)
                .findViewById(R.id.percent_container)
        private val percentContainer11: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view11_year)
                .findViewById(R.id.percent_container)
        private val percentContainer12: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view12_year)
                .findViewById(R.id.percent_container)
        private val percentContainer13: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view13_year)
                .findViewById(R.id.percent_container)


        // Footer
        private val labelTitle: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_year)
                .findViewById(R.id.recurring_result_item_title)
        private val labelFooter: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_year)
                .findViewById(R.id.recurring_result_item_footer_label)
        private val labelTarget: TextView =
            itemView.findViewById<View>(R.id.include_recurring_result_title_year)
                .findViewById(R.id.recurring_result_item_target)

        /**
         * Same flow as the other holders: index i goes to column i + 1, and the label text from
         * the entry is used only on the five labelled columns.
         */
        override fun onBind(pair: Pair<TaskOccurrence, List<Pair<String, Double>>>) {

            val taskOccurrence = pair.first
            val list = pair.second
            val context = itemView.context

            for (i in list.indices) {
                val month = list[i].first
                val percent = list[i].second.toFloat()

                // Indices 0, 3, 6, 9 and 12 go to month1, month4, month7, month10 and month13. All
                // other indices pass a null TextView and an empty name.
                when (i) {
                    0 -> setView(context, month1, view1, percentContainer1, month, percent)
                    1 -> setView(context, null, view2, percentContainer2, "", percent)
                    2 -> setView(context, null, view3, percentContainer3, "", percent)
                    3 -> setView(context, month4, view4, percentContainer4, month, percent)
                    4 -> setView(context, null, view5, percentContainer5, "", percent)
                    5 -> setView(context, null, view6, percentContainer6, "", percent)
                    6 -> setView(context, month7, view7, percentContainer7, month, percent)
                    7 -> setView(context, null, view8, percentContainer8, "", percent)
                    8 -> setView(context, null, view9, percentContainer9, "", percent)
                    9 -> setView(context, month10, view10, percentContainer10, month, percent)
                    10 -> setView(context, null, view11, percentContainer11, "", percent)
                    11 -> setView(context, null, view12, percentContainer12, "", percent)
                    12 -> setView(context, month13, view13, percentContainer13, month, percent)

                }
            }
            /*
            Set footer
             */
            labelTitle.text = taskOccurrence.task?.name ?: ""
            setFooter(itemView.context, labelFooter, taskOccurrence)
            labelTarget.text = getTarget(taskOccurrence.task)
        }

    }

    /**
     * The viewType argument is ignored. The layout and holder class depend only on itemViewType,
     * which is fixed when the adapter is built, so every view holder this adapter creates is of
     * the same subclass.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecurringResultsViewHolder {
        // Inflated with attachToRoot = false so RecyclerView can add the view itself, while the
        // parent still supplies the layout params.
        val inflater = LayoutInflater.from(parent.context)
        // Week and Month get their own layouts. Year and any other TrackingHistoryType value fall
        // to the else branch and get the year layout.
        return when (itemViewType) {
            TrackingHistoryType.Week -> {
                val view =
                    inflater.inflate(R.layout.recurring_results_last_week_rv_item, parent, false)
                LastWeekViewHolder(view)
            }
            TrackingHistoryType.Month -> {
                val view =
                    inflater.inflate(R.layout.recurring_results_last_month_rv_item, parent, false)
                LastMonthViewHolder(view)
            }
            else -> {
                val view =
                    inflater.inflate(R.layout.recurring_results_last_year_rv_item, parent, false)
                LastYearViewHolder(view)
            }
        }
    }

    /**
     * Every branch makes the same call, and the holder's runtime class created in
     * onCreateViewHolder decides which chart mapping runs. The when is a statement, so a value
     * outside these three binds nothing, even though onCreateViewHolder still inflates the year
     * layout for it.
     */
    override fun onBindViewHolder(holder: RecurringResultsViewHolder, position: Int) {

        // Position runs from 0 to getItemCount() - 1, which is data.size - 1, so the index stays
        // within the list.
        val item = data[position]

        when (itemViewType) {
            TrackingHistoryType.Week -> holder.onBind(item)
            TrackingHistoryType.Month -> holder.onBind(item)
            TrackingHistoryType.Year -> holder.onBind(item)
        }
    }

    /**
     * One row per occurrence in data. data is only assigned from the constructor, so the count
     * stays at that list's size.
     */
    override fun getItemCount(): Int = data.size

    /**
     * Shared by all three holders for one column. It writes the label when there is one, then the
     * height, then the background. Height and background both come from the same fraction.
     */
    private fun setView(
        context: Context,
        textViewName: TextView?,
        view: View,
        percentContainer: ConstraintLayout,
        name: String,
        percent: Float
    ) {
        // The safe call skips unlabelled columns, so name is only shown when a TextView is passed.
        // Month and year holders pass an empty string with their null TextViews.
        textViewName?.text = name
        // Resizes the column's percent container, not the background view. The bar's height
        // follows the fraction.
        setViewHeight(percentContainer, percent)
        // Runs for every column, labelled or not. A previous drawable on a reused view is always
        // replaced.
        setViewBackground(context, view, percent)
    }

    /*
    Set background gradient based on completion percent
     */
    private fun setViewBackground(context: Context, view: View, value: Float) {
        // The comparisons are strict. 0.8 gives gradient 1, 0.67 exactly gives gradient 2, 0.5
        // gives gradient 2, 0.33 exactly gives gradient 3, and 0 or a negative value gives
        // gradient 3.
        view.background = when {
            value > 0.67f -> ContextCompat.getDrawable(context, R.drawable.tracking_history_1_gradient)
            value > 0.33f -> ContextCompat.getDrawable(context, R.drawable.tracking_history_2_gradient)
            else -> ContextCompat.getDrawable(context, R.drawable.tracking_history_3_gradient)
        }
    }

    /*
    Set view height that depends on its percent container's MatchConstraintPercentHeight
     */
    private fun setViewHeight(percentContainer: ConstraintLayout, percent: Float) {
        // The cast requires the container's parent to be a ConstraintLayout. Any other parent
        // layout makes this throw ClassCastException when a row is bound.
        val params = percentContainer.layoutParams as ConstraintLayout.LayoutParams
        // The value is a fraction of the available height, so 0.25 gives a quarter-height column.
        // The params object is changed in place, not replaced.
        params.matchConstraintPercentHeight = percent
        // Changing the existing LayoutParams object does not start a layout pass by itself.
        // Without this call the new height would only show after some other change triggered a
        // relayout.
        percentContainer.requestLayout()
    }

    /*
    Set footer label
     */
    private fun setFooter(context: Context, labelFooter: TextView, taskOccurrence: TaskOccurrence) {
        // With no task, neither the icon nor the text is set, so the label keeps whatever it
        // showed before.
        taskOccurrence.task?.also { task ->

            val icon = if (task.activityType == ActivityType.Habit) {
                // Habits and other activity types share the Highest and High icons. The two
                // branches differ only in the fallback icon for lower or unset priority.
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
            // The icon goes on the start side with its intrinsic size. The zeros leave the top,
            // end and bottom without a drawable.
            labelFooter.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            // The base colour depends on completion: bali_hai for completed occurrences and
            // rv_item_date_text_color otherwise. setTextAppearance is the project's extension
            // imported above. The chain applies the colour, then a semibold font with digit =
            // true, then a regular font with digit = false, each call working on the previous
            // call's result.
            labelFooter.text = if (taskOccurrence.isCompleted) {
                task.repetitionText2.setTextAppearance(color = ContextCompat.getColor(context, R.color.bali_hai))
            } else {
                task.repetitionText2.setTextAppearance(color = ContextCompat.getColor(context, R.color.rv_item_date_text_color))
            }.setTextAppearance(font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), digit = true)
                .setTextAppearance(font = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular), digit = false)
        }
    }

    /*
     Get target text with its unit
      */
    private fun getTarget(task: Task?): String {
        // Returning early keeps the target label empty for rows whose occurrence has no task.
        if (task == null) return ""
        // May be null. The next lines treat a null target as 0.0 for the comparison.
        val target = task.numericalTarget
        // Values above 10 are shown whole: 25.7 becomes 25, since toLong truncates. Values of 10
        // or less, such as 7.25 or exactly 10.0, go through decimalTrackHabit and are shown as its
        // result's toString. A null target fails the comparison and falls to the 0.0 default,
        // giving "0.0".
        val targetString = if ((target ?: 0.0) > 10) (target?.toLong() ?: 0).toString()
        else (target?.let { decimalTrackHabit(it) } ?: 0.0).toString()

        // The unit is joined after a single space, such as "25 km", and is appended as given with
        // no check or formatting.
        return targetString + " " + task.numericalTargetUnit
    }
}
