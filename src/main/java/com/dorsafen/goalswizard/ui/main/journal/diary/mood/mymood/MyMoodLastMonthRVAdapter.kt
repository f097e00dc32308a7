/*
 * Draws each entry of the list as a monthly mood chart row with two captions, seven day labels and
 * thirty columns of paired top and bottom bars. The adapter inflates one item layout per holder
 * and passes the bound position to the holder's onBind, which reads that entry straight from the
 * adapter's data list. Each of the first thirty (label, value) pairs goes through initViews, which
 * picks which bar of its column is visible and then sets that bar's height and gradient background
 * from the value. Every entry's inner list needs at least thirty pairs, or binding throws.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R

/**
 * In each Triple, first holds the (day label, mood value) pairs in column order, second becomes
 * the bottom caption and third the top caption.
 */
class MyMoodLastMonthRVAdapter(private var data: List<Triple<List<Pair<String, Int>>, String, String>>) :
    RecyclerView.Adapter<MyMoodLastMonthRVAdapter.LastMonthViewHolder>() {

    /**
     * attachToRoot is false because the RecyclerView attaches the returned view itself; passing
     * parent still lets the item's layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastMonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_mood_last_month_rv_item, parent, false)
        return LastMonthViewHolder(view)
    }

    /**
     * All binding happens in the holder, which reaches the adapter's data through its inner-class
     * link.
     */
    override fun onBindViewHolder(holder: LastMonthViewHolder, position: Int) {
        holder.onBind(position)
    }

    /**
     * One chart row per Triple, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Inner so onBind can index the adapter's data directly; every findViewById lookup runs once
     * when the holder is created and is reused for every later bind.
     */
    inner class LastMonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val topTv: TextView = itemView.findViewById(R.id.top_tv)
        private val bottomTv: TextView = itemView.findViewById(R.id.bottom_tv)

        /**
         * Only seven of the thirty columns get a day label; onBind fills them from sparse indices
         * of the pair list.
         */
        private val day1: TextView = itemView.findViewById(R.id.my_mood_day1)
        private val day2: TextView = itemView.findViewById(R.id.my_mood_day2)
        private val day3: TextView = itemView.findViewById(R.id.my_mood_day3)
        private val day4: TextView = itemView.findViewById(R.id.my_mood_day4)
        private val day5: TextView = itemView.findViewById(R.id.my_mood_day5)
        private val day6: TextView = itemView.findViewById(R.id.my_mood_day6)
        private val day7: TextView = itemView.findViewById(R.id.my_mood_day7)

        /**
         * The top and bottom bar with the same number form one column, and column n always shows
         * the pair at index n - 1.
         */
        private val viewTop1: View = itemView.findViewById(R.id.my_mood_view_top1)
        private val viewTop2: View = itemView.findViewById(R.id.my_mood_view_top2)
        private val viewTop3: View = itemView.findViewById(R.id.my_mood_view_top3)
        private val viewTop4: View = itemView.findViewById(R.id.my_mood_view_top4)
        private val viewTop5: View = itemView.findViewById(R.id.my_mood_view_top5)
        private val viewTop6: View = itemView.findViewById(R.id.my_mood_view_top6)
        private val viewTop7: View = itemView.findViewById(R.id.my_mood_view_top7)
        private val viewTop8: View = itemView.findViewById(R.id.my_mood_view_top8)
        private val viewTop9: View = itemView.findViewById(R.id.my_mood_view_top9)
        private val viewTop10: View = itemView.findViewById(R.id.my_mood_view_top10)
        private val viewTop11: View = itemView.findViewById(R.id.my_mood_view_top11)
        private val viewTop12: View = itemView.findViewById(R.id.my_mood_view_top12)
        private val viewTop13: View = itemView.findViewById(R.id.my_mood_view_top13)
        private val viewTop14: View = itemView.findViewById(R.id.my_mood_view_top14)
        private val viewTop15: View = itemView.findViewById(R.id.my_mood_view_top15)
        private val viewTop16: View = itemView.findViewById(R.id.my_mood_view_top16)
        private val viewTop17: View = itemView.findViewById(R.id.my_mood_view_top17)
        private val viewTop18: View = itemView.findViewById(R.id.my_mood_view_top18)
        private val viewTop19: View = itemView.findViewById(R.id.my_mood_view_top19)
        private val viewTop20: View = itemView.findViewById(R.id.my_mood_view_top20)
        private val viewTop21: View = itemView.findViewById(R.id.my_mood_view_top21)
        private val viewTop22: View = itemView.findViewById(R.id.my_mood_view_top22)
        private val viewTop23: View = itemView.findViewById(R.id.my_mood_view_top23)
        private val viewTop24: View = itemView.findViewById(R.id.my_mood_view_top24)
        private val viewTop25: View = itemView.findViewById(R.id.my_mood_view_top25)
        private val viewTop26: View = itemView.findViewById(R.id.my_mood_view_top26)
        private val viewTop27: View = itemView.findViewById(R.id.my_mood_view_top27)
        private val viewTop28: View = itemView.findViewById(R.id.my_mood_view_top28)
        private val viewTop29: View = itemView.findViewById(R.id.my_mood_view_top29)
        private val viewTop30: View = itemView.findViewById(R.id.my_mood_view_top30)

        private val viewBottom1: View = itemView.findViewById(R.id.my_mood_view_bottom1)
        private val viewBottom2: View = itemView.findViewById(R.id.my_mood_view_bottom2)
        private val viewBottom3: View = itemView.findViewById(R.id.my_mood_view_bottom3)
        private val viewBottom4: View = itemView.findViewById(R.id.my_mood_view_bottom4)
        private val viewBottom5: View = itemView.findViewById(R.id.my_mood_view_bottom5)
        private val viewBottom6: View = itemView.findViewById(R.id.my_mood_view_bottom6)
        private val viewBottom7: View = itemView.findViewById(R.id.my_mood_view_bottom7)
        private val viewBottom8: View = itemView.findViewById(R.id.my_mood_view_bottom8)
        private val viewBottom9: View = itemView.findViewById(R.id.my_mood_view_bottom9)
        private val viewBottom10: View = itemView.findViewById(R.id.my_mood_view_bottom10)
        private val viewBottom11: View = itemView.findViewById(R.id.my_mood_view_bottom11)
        private val viewBottom12: View = itemView.findViewById(R.id.my_mood_view_bottom12)
        private val viewBottom13: View = itemView.findViewById(R.id.my_mood_view_bottom13)
        private val viewBottom14: View = itemView.findViewById(R.id.my_mood_view_bottom14)
        private val viewBottom15: View = itemView.findViewById(R.id.my_mood_view_bottom15)
        private val viewBottom16: View = itemView.findViewById(R.id.my_mood_view_bottom16)
        private val viewBottom17: View = itemView.findViewById(R.id.my_mood_view_bottom17)
        private val viewBottom18: View = itemView.findViewById(R.id.my_mood_view_bottom18)
        private val viewBottom19: View = itemView.findViewById(R.id.my_mood_view_bottom19)
        private val viewBottom20: View = itemView.findViewById(R.id.my_mood_view_bottom20)
        private val viewBottom21: View = itemView.findViewById(R.id.my_mood_view_bottom21)
        private val viewBottom22: View = itemView.findViewById(R.id.my_mood_view_bottom22)
        private val viewBottom23: View = itemView.findViewById(R.id.my_mood_view_bottom23)
        private val viewBottom24: View = itemView.findViewById(R.id.my_mood_view_bottom24)
        private val viewBottom25: View = itemView.findViewById(R.id.my_mood_view_bottom25)
        private val viewBottom26: View = itemView.findViewById(R.id.my_mood_view_bottom26)
        private val viewBottom27: View = itemView.findViewById(R.id.my_mood_view_bottom27)
        private val viewBottom28: View = itemView.findViewById(R.id.my_mood_view_bottom28)
        private val viewBottom29: View = itemView.findViewById(R.id.my_mood_view_bottom29)
        private val viewBottom30: View = itemView.findViewById(R.id.my_mood_view_bottom30)

        /**
         * Every column's visibility is set again on each call, so a recycled holder shows nothing
         * from its previous row. A pair list shorter than thirty throws IndexOutOfBoundsException
         * here, and pairs past index 29 are ignored.
         */
        fun onBind(position: Int) {
            data[position].apply {
                topTv.text = third
                bottomTv.text = second
                // Labels come from indices 0, 4, 9, 14, 19, 24 and 29, so the gaps are four
                // columns, then five each, ending on the last column.
                day1.text = first[0].first
                day2.text = first[4].first
                day3.text = first[9].first
                day4.text = first[14].first
                day5.text = first[19].first
                day6.text = first[24].first
                day7.text = first[29].first

                // Only the value half of each pair is used for the bars; its label half is read
                // just for the seven day labels above.
                initViews(viewTop1, viewBottom1, first[0].second)
                initViews(viewTop2, viewBottom2, first[1].second)
                initViews(viewTop3, viewBottom3, first[2].second)
                initViews(viewTop4, viewBottom4, first[3].second)
                initViews(viewTop5, viewBottom5, first[4].second)
                initViews(viewTop6, viewBottom6, first[5].second)
                initViews(viewTop7, viewBottom7, first[6].second)
                initViews(viewTop8, viewBottom8, first[7].second)
                initViews(viewTop9, viewBottom9, first[8].second)
                initViews(viewTop10, viewBottom10, first[9].second)
                initViews(viewTop11, viewBottom11, first[10].second)
                initViews(viewTop12, viewBottom12, first[11].second)
                initViews(viewTop13, viewBottom13, first[12].second)
                initViews(viewTop14, viewBottom14, first[13].second)
                initViews(viewTop15, viewBottom15, first[14].second)
                initViews(viewTop16, viewBottom16, first[15].second)
                initViews(viewTop17, viewBottom17, first[16].second)
                initViews(viewTop18, viewBottom18, first[17].second)
                initViews(viewTop19, viewBottom19, first[18].second)
                initViews(viewTop20, viewBottom20, first[19].second)
                initViews(viewTop21, viewBottom21, first[20].second)
                initViews(viewTop22, viewBottom22, first[21].second)
                initViews(viewTop23, viewBottom23, first[22].second)
                initViews(viewTop24, viewBottom24, first[23].second)
                initViews(viewTop25, viewBottom25, first[24].second)
                initViews(viewTop26, viewBottom26, first[25].second)
                initViews(viewTop27, viewBottom27, first[26].second)
                initViews(viewTop28, viewBottom28, first[27].second)
                initViews(viewTop29, viewBottom29, first[28].second)
                initViews(viewTop30, viewBottom30, first[29].second)
            }
        }

        // Moods below 5 are drawn under the baseline, above 5 over it; 5 shows nothing
        private fun initViews(viewTop: View, viewBottom: View, value: Int) {
            // For example, a value of 3 shows the bottom bar with the height3-step dimension (two
            // steps below the top size) and the value-3 gradient, and hides the top bar.
            if (value < 5) {
                // INVISIBLE keeps the hidden bar's layout space, unlike GONE, so the visible bar
                // keeps its place in the column.
                viewTop.visibility = View.INVISIBLE
                viewBottom.visibility = View.VISIBLE
                val context = viewBottom.context
                viewBottomBackground(context, viewBottom, value)
            } else if (value > 5) {
                // A value of 8 takes this branch: the top bar shows with the height3 dimension and
                // the value-8 gradient.
                viewTop.visibility = View.VISIBLE
                viewBottom.visibility = View.INVISIBLE
                val context = viewTop.context
                viewTopBackground(context, viewTop, value)
            } else {
                // Height and background are left as the last bind set them, which does not show
                // because both bars are invisible.
                viewTop.visibility = View.INVISIBLE
                viewBottom.visibility = View.INVISIBLE
            }
        }

        /**
         * Same steps as viewTopBackground; the side was already chosen by initViews, so these only
         * size and color the given view.
         */
        private fun viewBottomBackground(context: Context, viewBottom: View, value: Int) {
            setViewHeight(context, viewBottom, value)
            setViewBackground(context, viewBottom, value)
        }

        private fun viewTopBackground(context: Context, viewTop: View, value: Int) {
            setViewHeight(context, viewTop, value)
            setViewBackground(context, viewTop, value)
        }

        /**
         * Height grows with the distance from 5, so 4 and 6 share height1 and 0 and 10 share
         * height5; for example 2 and 8 are both three away and get height3. Any value outside
         * 0..10 gets height 0, and 5 never gets here from initViews.
         */
        private fun setViewHeight(context: Context, view: View, value: Int) {
            val viewHeight = when (value) {
                4, 6 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height1)
                3, 7 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height2)
                2, 8 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height3)
                1, 9 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height4)
                0, 10 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height5)
                else -> 0
            }
            // Assigning layoutParams back through the setter requests a new layout; only changing
            // the height field on the existing object would not remeasure the view.
            val layoutParams = view.layoutParams
            layoutParams.height = viewHeight
            view.layoutParams = layoutParams
        }

        /**
         * Each value from 0 to 10 except 5 has its own gradient, and the else branch takes 5 and
         * anything out of range. For example, -1 passes the below-5 check in initViews, shows the
         * bottom bar at height 0 and gets the value-5 gradient.
         */
        private fun setViewBackground(context: Context, view: View, value: Int) {
            val background = when (value) {
                0 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_0_gradient)
                1 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_1_gradient)
                2 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_2_gradient)
                3 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_3_gradient)
                4 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_4_gradient)
                6 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_6_gradient)
                7 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_7_gradient)
                8 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_8_gradient)
                9 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_9_gradient)
                10 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_10_gradient)
                else -> ContextCompat.getDrawable(context, R.drawable.mood_meter_5_gradient)
            }
            // ContextCompat.getDrawable returns a nullable drawable, and a null here clears the
            // view's background.
            view.background = background
        }
    }
}
