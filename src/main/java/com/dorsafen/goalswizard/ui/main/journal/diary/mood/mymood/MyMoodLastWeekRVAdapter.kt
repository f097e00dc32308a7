/*
 * Draws one card per item showing seven days of a single mood scale as bars above or below a
 * midline. Each item holds seven (label, value) pairs, a bottom caption and a top caption. For
 * each day, initViews picks the top view for values above 5, the bottom view for values below 5,
 * and hides both at exactly 5. The bar's height grows with the value's distance from 5, and its
 * gradient is chosen by the exact value.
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
 * first must hold at least seven pairs or onBind throws IndexOutOfBoundsException, and any pairs
 * past the seventh are ignored.
 */
class MyMoodLastWeekRVAdapter(private var data: List<Triple<List<Pair<String, Int>>, String, String>>) :
        RecyclerView.Adapter<MyMoodLastWeekRVAdapter.LastWeekViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LastWeekViewHolder {
        return LastWeekViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_mood_last_week_rv_item, parent, false))
    }

    override fun onBindViewHolder(holder: LastWeekViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * It is inner so that onBind can read the adapter's data list.
     */
    inner class LastWeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder and reused every time the holder is bound again.
         */
        private val topTv: TextView = itemView.findViewById(R.id.top_tv)
        private val bottomTv: TextView = itemView.findViewById(R.id.bottom_tv)
        private val day1: TextView = itemView.findViewById(R.id.my_mood_day1)
        private val day2: TextView = itemView.findViewById(R.id.my_mood_day2)
        private val day3: TextView = itemView.findViewById(R.id.my_mood_day3)
        private val day4: TextView = itemView.findViewById(R.id.my_mood_day4)
        private val day5: TextView = itemView.findViewById(R.id.my_mood_day5)
        private val day6: TextView = itemView.findViewById(R.id.my_mood_day6)
        private val day7: TextView = itemView.findViewById(R.id.my_mood_day7)
        /**
         * Top row: dayN's bar, shown when that day's value is above 5.
         */
        private val viewTop1: View = itemView.findViewById(R.id.my_mood_view_top1)
        private val viewTop2: View = itemView.findViewById(R.id.my_mood_view_top2)
        private val viewTop3: View = itemView.findViewById(R.id.my_mood_view_top3)
        private val viewTop4: View = itemView.findViewById(R.id.my_mood_view_top4)
        private val viewTop5: View = itemView.findViewById(R.id.my_mood_view_top5)
        private val viewTop6: View = itemView.findViewById(R.id.my_mood_view_top6)
        private val viewTop7: View = itemView.findViewById(R.id.my_mood_view_top7)
        /**
         * Bottom row: dayN's bar, shown when that day's value is below 5.
         */
        private val viewBottom1: View = itemView.findViewById(R.id.my_mood_view_bottom1)
        private val viewBottom2: View = itemView.findViewById(R.id.my_mood_view_bottom2)
        private val viewBottom3: View = itemView.findViewById(R.id.my_mood_view_bottom3)
        private val viewBottom4: View = itemView.findViewById(R.id.my_mood_view_bottom4)
        private val viewBottom5: View = itemView.findViewById(R.id.my_mood_view_bottom5)
        private val viewBottom6: View = itemView.findViewById(R.id.my_mood_view_bottom6)
        private val viewBottom7: View = itemView.findViewById(R.id.my_mood_view_bottom7)

        fun onBind(position: Int) {
            data[position].also { data ->
                topTv.text = data.third
                bottomTv.text = data.second
                day1.text = data.first[0].first
                day2.text = data.first[1].first
                day3.text = data.first[2].first
                day4.text = data.first[3].first
                day5.text = data.first[4].first
                day6.text = data.first[5].first
                day7.text = data.first[6].first
                // Index i of first always pairs with the views numbered i + 1, so label and bar
                // stay in the same column.
                initViews(viewTop1, viewBottom1, data.first[0].second)
                initViews(viewTop2, viewBottom2, data.first[1].second)
                initViews(viewTop3, viewBottom3, data.first[2].second)
                initViews(viewTop4, viewBottom4, data.first[3].second)
                initViews(viewTop5, viewBottom5, data.first[4].second)
                initViews(viewTop6, viewBottom6, data.first[5].second)
                initViews(viewTop7, viewBottom7, data.first[6].second)
            }
        }

        /**
         * Holders are recycled, so every branch sets both visibilities to clear a bar left by an
         * earlier bind. For example, value 3 hides the top view and shows the bottom one with
         * height2 and the 3 gradient.
         */
        private fun initViews(viewTop: View, viewBottom: View, value: Int) {
            when {
                value < 5 -> {
                    viewTop.visibility = View.INVISIBLE
                    viewBottom.visibility = View.VISIBLE
                    viewBottomBackground(viewBottom.context, viewBottom, value)
                }
                value > 5 -> {
                    viewTop.visibility = View.VISIBLE
                    viewBottom.visibility = View.INVISIBLE
                    viewTopBackground(viewTop.context, viewTop, value)
                }
                else -> {
                    // INVISIBLE keeps both views' space, so the column width stays the same.
                    // Heights are left as they were, because hidden views show nothing.
                    viewTop.visibility = View.INVISIBLE
                    viewBottom.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Does the same as viewTopBackground, applied to the bottom view.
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
         * Height depends only on the distance d from 5 and maps to dimension height{d}. For
         * example, 2 and 8 both have d = 3 and get height3. Values outside 0..10 give 0, and 5
         * never reaches here.
         */
        private fun setViewHeight(context: Context, view: View, value: Int) {
            val height = when (value) {
                0, 10 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height5)
                1, 9 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height4)
                2, 8 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height3)
                3, 7 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height2)
                4, 6 -> context.resources.getDimensionPixelSize(R.dimen.my_mood_view_height1)
                else -> 0
            }
            // Assigning layoutParams back to the view makes it lay itself out again. Changing the
            // height field alone would not show until some other layout pass.
            view.layoutParams.apply {
                this.height = height
                view.layoutParams = this
            }
        }

        private fun setViewBackground(context: Context, view: View, value: Int) {
            // Unlike the height, the gradient depends on the exact value, so 2 and 8 are the same
            // height but get different drawables. Any value outside 0..10 falls back to the 5
            // gradient.
            view.background = when (value) {
                0 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_0_gradient)
                1 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_1_gradient)
                2 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_2_gradient)
                3 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_3_gradient)
                4 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_4_gradient)
                5 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_5_gradient)
                6 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_6_gradient)
                7 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_7_gradient)
                8 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_8_gradient)
                9 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_9_gradient)
                10 -> ContextCompat.getDrawable(context, R.drawable.mood_meter_10_gradient)
                else -> ContextCompat.getDrawable(context, R.drawable.mood_meter_5_gradient)
            }
        }
    }
}
