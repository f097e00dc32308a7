/*
 * Renders a habit's tracking history as a RecyclerView list in which each row is a bar chart for
 * the last week, month or year. Each row entry pairs a TrackingHistoryType with a list of (label,
 * value) bars and two summary strings. getItemViewType turns the type into its ordinal, and
 * onCreateViewHolder uses that ordinal to inflate the matching layout and holder. onBindViewHolder
 * then hands the bars and strings to that holder's onBind. The shared private helpers setView,
 * setViewHeight and setViewBackground size and colour each bar from its value, so all three
 * holders draw bars the same way. setData is the only way rows get into the adapter, and it
 * triggers a full rebind.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

/**
 * Holds no state apart from the row list, so rows appear only after setData has been called.
 */
class TrackingHistoryAdapter() : RecyclerView.Adapter<TrackingHistoryAdapter.TrackingHistoryViewHolder>() {

    /**
     * Each row is (type, ((bars, (lastPeriodValue, totalProgressValue)))). The bar list carries
     * one (label, value) pair per bar, in display order. Starts empty, so getItemCount is 0 until
     * setData runs.
     */
    private var data : List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>> =
        ArrayList()

    /**
     * viewType is the ordinal produced by getItemViewType, so these two methods must agree on the
     * mapping. Because both use TrackingHistoryType.ordinal, reordering the enum keeps them
     * consistent. Layouts are inflated with attachToRoot false because the RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackingHistoryViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {

            // A Week row, for example, gets ordinal Week.ordinal here, receives the seven-bar week
            // layout, and is wrapped in LastWeekViewHolder.
            TrackingHistoryType.Week.ordinal -> {
                val view: View =
                    inflater.inflate(R.layout.tracking_history_last_week_rv_item, parent, false)
                LastWeekViewHolder(view)
            }
            TrackingHistoryType.Month.ordinal -> {
                val view: View = inflater.inflate(R.layout.tracking_history_last_month_rv_item, parent, false)
                LastMonthViewHolder(view)
            }

            else -> {
                // Year and any other ordinal fall through to the year layout. A type that is not
                // Week or Month therefore always gets the thirteen-bar year holder.
                val view: View = inflater.inflate(R.layout.tracking_history_last_year_rv_item, parent, false)
                LastYearViewHolder(view)
            }
        }
    }

    /**
     * Relies on getItemViewType having made the RecyclerView hand over the holder subclass that
     * matches item.first. onBind is abstract, so the call dispatches to the week, month or year
     * implementation by the holder's runtime class.
     */
    override fun onBindViewHolder(holder: TrackingHistoryViewHolder, position: Int) {
        val item = data[position]
        when(item.first){
            // All three branches make the same call. The when only enumerates the types, and the
            // real choice of drawing code is made by the holder subclass.
            TrackingHistoryType.Week -> holder.onBind(item.second)
            TrackingHistoryType.Month -> holder.onBind(item.second)
            TrackingHistoryType.Year -> holder.onBind(item.second)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Maps each row to its enum ordinal, for example Month gives Month.ordinal. The when is
     * exhaustive over the three enum values, so a new enum constant would need a branch here as
     * well.
     */
    override fun getItemViewType(position: Int): Int {
        val itemType = when(data[position].first){
            TrackingHistoryType.Week -> TrackingHistoryType.Week.ordinal
            TrackingHistoryType.Month -> TrackingHistoryType.Month.ordinal
            TrackingHistoryType.Year -> TrackingHistoryType.Year.ordinal
        }
        return itemType
    }

    /**
     * Callers must pass a complete replacement list; the adapter keeps the reference it is given
     * as its row list.
     */
    fun setData(newData: List<Pair<TrackingHistoryType, Pair<List<Pair<String, Double>>, Pair<String, String>>>>) {
        // List equality compares elements, and Pair is a data class, so a list with the same
        // types, labels, values and strings counts as equal even if it is a different instance. In
        // that case the rebind is skipped.
        if (data != newData) {
            data = newData
            // Rebinds every visible row, because no per-item change information is computed.
            notifyDataSetChanged()
        }
    }

    /**
     * Inner so that subclasses can call the adapter's private setView helpers. Each subclass
     * receives only the bar list and the two summary strings, because the type has already been
     * settled by the view type.
     */
    abstract inner class TrackingHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(item: Pair<List<Pair<String, Double>>, Pair<String, String>>)
    }

    /**
     * Week row: up to seven bars, each with its own label TextView.
     */
    inner class LastWeekViewHolder(itemView: View) : TrackingHistoryViewHolder(itemView) {

        /**
         * Indices 0 to 6 map to bars 1 to 7, and entries beyond index 6 are ignored. Only bars
         * with an entry are touched, so a list shorter than seven leaves the remaining bars with
         * whatever height, colour and label they already had on this recycled holder. An empty
         * list sets only the three summary texts.
         */
        override fun onBind( item: Pair<List<Pair<String, Double>>, Pair<String, String>>) {

            val data = item.first
            val context = itemView.context

            // The index decides which fixed bar receives the entry. For example, i = 2 updates
            // day3, view3 and percentsContainer3.
            for (i in data.indices){
                val label = data[i].first
                // Narrowed to Float because ConstraintLayout's percent height and the colour
                // thresholds in setViewBackground use Float.
                val value = data[i].second.toFloat()
                when(i){
                    0 -> setView(context, day1, view1, percentsContainer1, label, value)
                    1 -> setView(context, day2, view2, percentsContainer2, label, value)
                    2 -> setView(context, day3, view3, percentsContainer3, label, value)
                    3 -> setView(context, day4, view4, percentsContainer4, label, value)
                    4 -> setView(context, day5, view5, percentsContainer5, label, value)
                    5 -> setView(context, day6, view6, percentsContainer6, label, value)
                    6 -> setView(context, day7, view7, percentsContainer7, label, value)
                }
            }
            // The period name comes from a string resource rather than the data. The two data
            // strings fill the value and total fields, in that order.
            lastPeriodName.text = context.getText(R.string.last_week)
            lastPeriodValue.text = item.second.first
            totalProgressValue.text = item.second.second
        }

        /**
         * All views are looked up once, when the holder is built, and reused on every bind. Kotlin
         * initialises these properties in the constructor, so they are ready before any onBind
         * call even though they are declared below it.
         */
        private val day1 : TextView = itemView.findViewById(R.id.tracking_history_day1_week)
        private val day2 : TextView = itemView.findViewById(R.id.tracking_history_day2_week)
        private val day3 : TextView = itemView.findViewById(R.id.tracking_history_day3_week)
        private val day4 : TextView = itemView.findViewById(R.id.tracking_history_day4_week)
        private val day5 : TextView = itemView.findViewById(R.id.tracking_history_day5_week)
        private val day6 : TextView = itemView.findViewById(R.id.tracking_history_day6_week)
        private val day7 : TextView = itemView.findViewById(R.id.tracking_history_day7_week)

        /**
         * Each bar is a separate include that reuses the same inner ids. The lookup first finds
         * the include by its unique id and then searches inside it, because a direct lookup of
         * tracking_history_view would return the same first match for every bar.
         */
        private val view1 : View = itemView.findViewById<View>(R.id.include_view1_week).findViewById(R.id.tracking_history_view)
        private val view2 : View = itemView.findViewById<View>(R.id.include_view2_week).findViewById(R.id.tracking_history_view)
        private val view3 : View = itemView.findViewById<View>(R.id.include_view3_week).findViewById(R.id.tracking_history_view)
        private val view4 : View = itemView.findViewById<View>(R.id.include_view4_week).findViewById(R.id.tracking_history_view)
        private val view5 : View = itemView.findViewById<View>(R.id.include_view5_week).findViewById(R.id.tracking_history_view)
        private val view6 : View = itemView.findViewById<View>(R.id.include_view6_week).findViewById(R.id.tracking_history_view)
        private val view7 : View = itemView.findViewById<View>(R.id.include_view7_week).findViewById(R.id.tracking_history_view)

        /**
         * percent_container is the element whose height fraction setViewHeight changes. It has to
         * be a ConstraintLayout because of the declared type.
         */
        private val percentsContainer1 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_week).findViewById(R.id.percent_container)
        private val percentsContainer2 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_week).findViewById(R.id.percent_container)
        private val percentsContainer3 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_week).findViewById(R.id.percent_container)
        private val percentsContainer4 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_week).findViewById(R.id.percent_container)
        private val percentsContainer5 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_week).findViewById(R.id.percent_container)
        private val percentsContainer6 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_week).findViewById(R.id.percent_container)
        private val percentsContainer7 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_week).findViewById(R.id.percent_container)

        /**
         * The summary block is also an include, so its three labels are found inside
         * include_total_week.
         */
        private val lastPeriodName : TextView =
            itemView.findViewById<View>(R.id.include_total_week).findViewById(R.id.label_tracking_history_item_last_period)
        private val lastPeriodValue : TextView =
            itemView.findViewById<View>(R.id.include_total_week).findViewById(R.id.label_tracking_history_item_last_period_value)
        private val totalProgressValue : TextView =
            itemView.findViewById<View>(R.id.include_total_week).findViewById(R.id.label_tracking_history_item_total_progress_value)
    }

    /**
     * Month row: thirty-one bars, but only every fifth bar (days 1, 6, 11, 16, 21, 26 and 31) has
     * a label TextView.
     */
    inner class LastMonthViewHolder(itemView: View) : TrackingHistoryViewHolder(itemView) {
        override fun onBind( item: Pair<List<Pair<String, Double>>, Pair<String, String>> ) {

            val data = item.first
            val context = itemView.context

            // Bars are filled by index exactly as in the week holder, with indices 0 to 30 mapping
            // to bars 1 to 31. A shorter list, for example 28 entries, leaves bars 29 to 31
            // untouched.
            for (i in data.indices){
                val label = data[i].first
                val value = data[i].second.toFloat()
                // Labelled indices are 0, 5, 10, 15, 20, 25 and 30; for these, the entry's label
                // goes to day1, day6 and so on. Every other index passes a null TextView, so its
                // label is dropped and only height and colour are set.
                when(i){
                    0 -> setView(context, day1, view1, percentsContainer1, label, value)
                    // The empty name is never displayed here, because setView skips text when the
                    // TextView is null.
                    1 -> setView(context, null, view2, percentsContainer2, "", value)
                    2 -> setView(context, null, view3, percentsContainer3, "", value)
                    3 -> setView(context, null, view4, percentsContainer4, "", value)
                    4 -> setView(context, null, view5, percentsContainer5, "", value)
                    5 -> setView(context, day6, view6, percentsContainer6, label, value)
                    6 -> setView(context, null, view7, percentsContainer7, "", value)
                    7 -> setView(context, null, view8, percentsContainer8, "", value)
                    8 -> setView(context, null, view9, percentsContainer9, "", value)
                    9 -> setView(context, null, view10, percentsContainer10, "", value)
                    10 -> setView(context, day11, view11, percentsContainer11, label, value)
                    11 -> setView(context, null, view12, percentsContainer12, "", value)
                    12 -> setView(context, null, view13, percentsContainer13, "", value)
                    13 -> setView(context, null, view14, percentsContainer14, "", value)
                    14 -> setView(context, null, view15, percentsContainer15, "", value)
                    15 -> setView(context, day16, view16, percentsContainer16, label, value)
                    16 -> setView(context, null, view17, percentsContainer17, "", value)
                    17 -> setView(context, null, view18, percentsContainer18, "", value)
                    18 -> setView(context, null, view19, percentsContainer19, "", value)
                    19 -> setView(context, null, view20, percentsContainer20, "", value)
                    20 -> setView(context, day21, view21, percentsContainer21, label, value)
                    21 -> setView(context, null, view22, percentsContainer22, "", value)
                    22 -> setView(context, null, view23, percentsContainer23, "", value)
                    23 -> setView(context, null, view24, percentsContainer24, "", value)
                    24 -> setView(context, null, view25, percentsContainer25, "", value)
                    25 -> setView(context, day26, view26, percentsContainer26, label, value)
                    26 -> setView(context, null, view27, percentsContainer27, "", value)
                    27 -> setView(context, null, view28, percentsContainer28, "", value)
                    28 -> setView(context, null, view29, percentsContainer29, "", value)
                    29 -> setView(context, null, view30, percentsContainer30, "", value)
                    30 -> setView(context, day31, view31, percentsContainer31, label, value)
                }
            }
            lastPeriodName.text = context.getText(R.string.last_month)
            lastPeriodValue.text = item.second.first
            totalProgressValue.text = item.second.second
        }

        /**
         * Only the seven labelled day TextViews exist in this layout, which matches the labelled
         * indices in onBind.
         */
        private val day1 : TextView = itemView.findViewById(R.id.tracking_history_day1_month)
        private val day6 : TextView = itemView.findViewById(R.id.tracking_history_day6_month)
        private val day11 : TextView = itemView.findViewById(R.id.tracking_history_day11_month)
        private val day16 : TextView = itemView.findViewById(R.id.tracking_history_day16_month)
        private val day21 : TextView = itemView.findViewById(R.id.tracking_history_day21_month)
        private val day26 : TextView = itemView.findViewById(R.id.tracking_history_day26_month)
        private val day31 : TextView = itemView.findViewById(R.id.tracking_history_day31_month)

        /**
         * Same scoped lookup as the week holder, with one include per day from include_view1_month
         * to include_view31_month.
         */
        private val view1 : View = itemView.findViewById<View>(R.id.include_view1_month).findViewById(R.id.tracking_history_view)
        private val view2 : View = itemView.findViewById<View>(R.id.include_view2_month).findViewById(R.id.tracking_history_view)
        private val view3 : View = itemView.findViewById<View>(R.id.include_view3_month).findViewById(R.id.tracking_history_view)
        private val view4 : View = itemView.findViewById<View>(R.id.include_view4_month).findViewById(R.id.tracking_history_view)
        private val view5 : View = itemView.findViewById<View>(R.id.include_view5_month).findViewById(R.id.tracking_history_view)
        private val view6 : View = itemView.findViewById<View>(R.id.include_view6_month).findViewById(R.id.tracking_history_view)
        private val view7 : View = itemView.findViewById<View>(R.id.include_view7_month).findViewById(R.id.tracking_history_view)

        private val view8 : View = itemView.findViewById<View>(R.id.include_view8_month).findViewById(R.id.tracking_history_view)
        private val view9 : View = itemView.findViewById<View>(R.id.include_view9_month).findViewById(R.id.tracking_history_view)
        private val view10 : View = itemView.findViewById<View>(R.id.include_view10_month).findViewById(R.id.tracking_history_view)
        private val view11 : View = itemView.findViewById<View>(R.id.include_view11_month).findViewById(R.id.tracking_history_view)
        private val view12 : View = itemView.findViewById<View>(R.id.include_view12_month).findViewById(R.id.tracking_history_view)
        private val view13 : View = itemView.findViewById<View>(R.id.include_view13_month).findViewById(R.id.tracking_history_view)
        private val view14 : View = itemView.findViewById<View>(R.id.include_view14_month).findViewById(R.id.tracking_history_view)

        private val view15 : View = itemView.findViewById<View>(R.id.include_view15_month).findViewById(R.id.tracking_history_view)
        private val view16 : View = itemView.findViewById<View>(R.id.include_view16_month).findViewById(R.id.tracking_history_view)
        private val view17 : View = itemView.findViewById<View>(R.id.include_view17_month).findViewById(R.id.tracking_history_view)
        private val view18 : View = itemView.findViewById<View>(R.id.include_view18_month).findViewById(R.id.tracking_history_view)
        private val view19 : View = itemView.findViewById<View>(R.id.include_view19_month).findViewById(R.id.tracking_history_view)
        private val view20 : View = itemView.findViewById<View>(R.id.include_view20_month).findViewById(R.id.tracking_history_view)
        private val view21 : View = itemView.findViewById<View>(R.id.include_view21_month).findViewById(R.id.tracking_history_view)

        private val view22 : View = itemView.findViewById<View>(R.id.include_view22_month).findViewById(R.id.tracking_history_view)
        private val view23 : View = itemView.findViewById<View>(R.id.include_view23_month).findViewById(R.id.tracking_history_view)
        private val view24 : View = itemView.findViewById<View>(R.id.include_view24_month).findViewById(R.id.tracking_history_view)
        private val view25 : View = itemView.findViewById<View>(R.id.include_view25_month).findViewById(R.id.tracking_history_view)
        private val view26 : View = itemView.findViewById<View>(R.id.include_view26_month).findViewById(R.id.tracking_history_view)
        private val view27 : View = itemView.findViewById<View>(R.id.include_view27_month).findViewById(R.id.tracking_history_view)
        private val view28 : View = itemView.findViewById<View>(R.id.include_view28_month).findViewById(R.id.tracking_history_view)

        private val view29 : View = itemView.findViewById<View>(R.id.include_view29_month).findViewById(R.id.tracking_history_view)
        private val view30 : View = itemView.findViewById<View>(R.id.include_view30_month).findViewById(R.id.tracking_history_view)
        private val view31 : View = itemView.findViewById<View>(R.id.include_view31_month).findViewById(R.id.tracking_history_view)

        /**
         * One container per bar, found inside the same include as the matching view, so view n and
         * percentsContainer n always belong to the same bar.
         */
        private val percentsContainer1 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_month).findViewById(R.id.percent_container)
        private val percentsContainer2 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_month).findViewById(R.id.percent_container)
        private val percentsContainer3 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_month).findViewById(R.id.percent_container)
        private val percentsContainer4 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_month).findViewById(R.id.percent_container)
        private val percentsContainer5 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_month).findViewById(R.id.percent_container)
        private val percentsContainer6 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_month).findViewById(R.id.percent_container)
        private val percentsContainer7 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_month).findViewById(R.id.percent_container)

        private val percentsContainer8 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view8_month).findViewById(R.id.percent_container)
        private val percentsContainer9 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view9_month).findViewById(R.id.percent_container)
        private val percentsContainer10 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view10_month).findViewById(R.id.percent_container)
        private val percentsContainer11 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view11_month).findViewById(R.id.percent_container)
        private val percentsContainer12 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view12_month).findViewById(R.id.percent_container)
        private val percentsContainer13 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view13_month).findViewById(R.id.percent_container)
        private val percentsContainer14 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view14_month).findViewById(R.id.percent_container)

        private val percentsContainer15 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view15_month).findViewById(R.id.percent_container)
        private val percentsContainer16 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view16_month).findViewById(R.id.percent_container)
        private val percentsContainer17 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view17_month).findViewById(R.id.percent_container)
        private val percentsContainer18 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view18_month).findViewById(R.id.percent_container)
        private val percentsContainer19 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view19_month).findViewById(R.id.percent_container)
        private val percentsContainer20 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view20_month).findViewById(R.id.percent_container)
        private val percentsContainer21 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view21_month).findViewById(R.id.percent_container)

        private val percentsContainer22 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view22_month).findViewById(R.id.percent_container)
        private val percentsContainer23 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view23_month).findViewById(R.id.percent_container)
        private val percentsContainer24: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view24_month).findViewById(R.id.percent_container)
        private val percentsContainer25: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view25_month).findViewById(R.id.percent_container)
        private val percentsContainer26 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view26_month).findViewById(R.id.percent_container)
        private val percentsContainer27 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view27_month).findViewById(R.id.percent_container)
        private val percentsContainer28 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view28_month).findViewById(R.id.percent_container)

        private val percentsContainer29 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view29_month).findViewById(R.id.percent_container)
        private val percentsContainer30 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view30_month).findViewById(R.id.percent_container)
        private val percentsContainer31 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view31_month).findViewById(R.id.percent_container)

        /**
         * The month summary labels sit inside include_total_month and are filled the same way as
         * in the week holder, using the last_month string.
         */
        private val lastPeriodName : TextView =
            itemView.findViewById<View>(R.id.include_total_month).findViewById(R.id.label_tracking_history_item_last_period)
        private val lastPeriodValue : TextView =
            itemView.findViewById<View>(R.id.include_total_month).findViewById(R.id.label_tracking_history_item_last_period_value)
        private val totalProgressValue : TextView =
            itemView.findViewById<View>(R.id.include_total_month).findViewById(R.id.label_tracking_history_item_total_progress_value)
    }

    /**
     * Year row: thirteen bars, with labels only on bars 1, 4, 7, 10 and 13.
     */
    inner class LastYearViewHolder(itemView: View) : TrackingHistoryViewHolder(itemView) {
        override fun onBind( item: Pair<List<Pair<String, Double>>, Pair<String, String>> ) {

            val data = item.first
            val context = itemView.context

            for (i in data.indices){
                val label = data[i].first
                val value = data[i].second.toFloat()
                // Labelled indices are 0, 3, 6, 9 and 12, and every other index gets a null
                // TextView and no label. Entries past index 12 are ignored, and bars without an
                // entry keep their previous state.
                when(i){
                    0 -> setView(context, month1, view1, percentsContainer1, label, value)
                    1 -> setView(context, null, view2, percentsContainer2, "", value)
                    2 -> setView(context, null, view3, percentsContainer3, "", value)
                    3 -> setView(context, month4, view4, percentsContainer4, label, value)
                    4 -> setView(context, null, view5, percentsContainer5, "", value)
                    5 -> setView(context, null, view6, percentsContainer6, "", value)
                    6 -> setView(context, month7, view7, percentsContainer7, label, value)
                    7 -> setView(context, null, view8, percentsContainer8, "", value)
                    8 -> setView(context, null, view9, percentsContainer9, "", value)
                    9 -> setView(context, month10, view10, percentsContainer10, label, value)
                    10 -> setView(context, null, view11, percentsContainer11, "", value)
                    11 -> setView(context, null, view12, percentsContainer12, "", value)
                    12 -> setView(context, month13, view13, percentsContainer13, label, value)
                }
            }
            lastPeriodName.text = context.getText(R.string.last_year)
            lastPeriodValue.text = item.second.first
            totalProgressValue.text = item.second.second
        }

        /**
         * These five TextViews are the only label slots in the year layout, so labels at other
         * indices have nowhere to go.
         */
        private val month1 : TextView = itemView.findViewById(R.id.tracking_history_year_month1)
        private val month4 : TextView = itemView.findViewById(R.id.tracking_history_year_month4)
        private val month7 : TextView = itemView.findViewById(R.id.tracking_history_year_month7)
        private val month10 : TextView = itemView.findViewById(R.id.tracking_history_year_month10)
        private val month13 : TextView = itemView.findViewById(R.id.tracking_history_year_month13)

        /**
         * Same include-scoped lookup, running from include_view1_year to include_view13_year.
         */
        private val view1 : View = itemView.findViewById<View>(R.id.include_view1_year).findViewById(R.id.tracking_history_view)
        private val view2 : View = itemView.findViewById<View>(R.id.include_view2_year).findViewById(R.id.tracking_history_view)
        private val view3 : View = itemView.findViewById<View>(R.id.include_view3_year).findViewById(R.id.tracking_history_view)
        private val view4 : View = itemView.findViewById<View>(R.id.include_view4_year).findViewById(R.id.tracking_history_view)
        private val view5 : View = itemView.findViewById<View>(R.id.include_view5_year).findViewById(R.id.tracking_history_view)
        private val view6 : View = itemView.findViewById<View>(R.id.include_view6_year).findViewById(R.id.tracking_history_view)
        private val view7 : View = itemView.findViewById<View>(R.id.include_view7_year).findViewById(R.id.tracking_history_view)

        private val view8 : View = itemView.findViewById<View>(R.id.include_view8_year).findViewById(R.id.tracking_history_view)
        private val view9 : View = itemView.findViewById<View>(R.id.include_view9_year).findViewById(R.id.tracking_history_view)
        private val view10 : View = itemView.findViewById<View>(R.id.include_view10_year).findViewById(R.id.tracking_history_view)
        private val view11 : View = itemView.findViewById<View>(R.id.include_view11_year).findViewById(R.id.tracking_history_view)
        private val view12 : View = itemView.findViewById<View>(R.id.include_view12_year).findViewById(R.id.tracking_history_view)
        private val view13 : View = itemView.findViewById<View>(R.id.include_view13_year).findViewById(R.id.tracking_history_view)

        /**
         * Each container shares an include with the view of the same number, so height and colour
         * always apply to one bar.
         */
        private val percentsContainer1 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view1_year).findViewById(R.id.percent_container)
        private val percentsContainer2 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view2_year).findViewById(R.id.percent_container)
        private val percentsContainer3 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view3_year).findViewById(R.id.percent_container)
        private val percentsContainer4 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view4_year).findViewById(R.id.percent_container)
        private val percentsContainer5 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view5_year).findViewById(R.id.percent_container)
        private val percentsContainer6 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view6_year).findViewById(R.id.percent_container)
        private val percentsContainer7 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view7_year).findViewById(R.id.percent_container)

        private val percentsContainer8 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view8_year).findViewById(R.id.percent_container)
        private val percentsContainer9 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view9_year).findViewById(R.id.percent_container)
        private val percentsContainer10 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view10_year).findViewById(R.id.percent_container)
        private val percentsContainer11: ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view11_year).findViewById(R.id.percent_container)
        private val percentsContainer12 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view12_year).findViewById(R.id.percent_container)
        private val percentsContainer13 : ConstraintLayout =
            itemView.findViewById<View>(R.id.include_view13_year).findViewById(R.id.percent_container)

        /**
         * Summary labels are found inside include_total_year and filled with the last_year string
         * plus the two data strings.
         */
        private val lastPeriodName : TextView =
            itemView.findViewById<View>(R.id.include_total_year).findViewById(R.id.label_tracking_history_item_last_period)
        private val lastPeriodValue : TextView =
            itemView.findViewById<View>(R.id.include_total_year).findViewById(R.id.label_tracking_history_item_last_period_value)
        private val totalProgressValue : TextView =
            itemView.findViewById<View>(R.id.include_total_year).findViewById(R.id.label_tracking_history_item_total_progress_value)
    }

    /**
     * Single entry point for drawing one bar, used by all three holders. It sets the optional
     * label, then the height, then the background colour, and the last two both depend on the same
     * percent value.
     */
    private fun setView(context: Context, textViewName: TextView?, view: View,
                        percentContainer: ConstraintLayout, name: String, percent: Float) {
            // The safe call makes a null TextView a no-op. That is how unlabelled month and year
            // bars skip their label.
            textViewName?.text = name
            // The same percent sets both the height fraction and the colour band, so a bar's
            // height and colour always agree.
            setViewHeight(percentContainer, percent)
            setViewBackground(context, view, percent)
    }

    /**
     * Chooses one of three gradient drawables by value band, with strict upper bounds. For
     * example, 0.8 gives gradient 1, 0.5 gives gradient 2, and 0.2 gives gradient 3.
     */
    private fun setViewBackground(context: Context, view: View, value: Float) {
        view.background =
            when {
                // Exactly 0.67 is not above this bound, so it falls to the next band and gets
                // gradient 2.
                value > 0.67f -> {
                    ContextCompat.getDrawable(context,  R.drawable.tracking_history_1_gradient)
                }
                // Exactly 0.33 is not above this bound either, so it gets gradient 3. Values of
                // zero or below, and above 1, are also handled only by these comparisons.
                value > 0.33f -> {
                    ContextCompat.getDrawable(context,  R.drawable.tracking_history_2_gradient)
                }
                else -> {
                    // Default band: any value up to 0.33 inclusive, including 0 and negative
                    // values.
                    ContextCompat.getDrawable(context,  R.drawable.tracking_history_3_gradient)
                }
            }
    }

    /**
     * Sets the container's height as a fraction of its ConstraintLayout parent. For example,
     * percent 0.5 asks for half of the available height.
     */
    private fun setViewHeight(percentContainer: ConstraintLayout, percent: Float) {
        // The cast works only while the container's parent in the layout is a ConstraintLayout;
        // any other parent type makes this throw ClassCastException. The params object is changed
        // in place instead of being replaced.
        val params = percentContainer.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentHeight = percent
        // Changing layout params in place does not trigger a new measure pass, so this call is
        // what makes the new height take effect.
        percentContainer.requestLayout()
    }


}
